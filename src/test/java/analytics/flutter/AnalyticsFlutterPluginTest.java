/*
 * Drives the analytics plugin over its method channel the way Dart would, through DartSide. Each
 * test checks two things: the text of the reply, such as "success ok" or "error -1: message", and
 * the effects in the analytics core. Those effects are the config and dispatcher, the level
 * folders, the written event files, the started report service, and the events a StubBackend
 * received. Each test resets the core statics and starts its own backend, which is stopped after
 * the test.
 */
package analytics.flutter;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import analytics.core.Analytics;
import analytics.core.AnalyticsConfig;
import analytics.core.SinkProtocols;
import analytics.core.dispatch.EventDispatcher;

import com.galnetra.analytics.report.ReportIntentService;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import backend.AnalyticsRoutes;
import backend.StubBackend;
import support.DartSide;

import static analytics.core.AnalyticsCoreTest.contents;
import static analytics.core.AnalyticsCoreTest.idleWorker;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsFlutterPluginTest {
    /**
     * Must match the channel name the plugin registers, or every call goes unanswered.
     */
    private static final String CHANNEL = "mix.galnetra.com/analytics";
    private final Application app = RuntimeEnvironment.getApplication();
    private StubBackend backend;
    private DartSide dart;

    @Before
    public void setUp() throws Exception {
        analytics.core.AnalyticsCoreTest.reset();
        backend = new StubBackend();
        dart = new DartSide();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Turns alternating names and values into a map. An odd count throws
     * ArrayIndexOutOfBoundsException, a name that isn't a String throws ClassCastException, and a
     * repeated name keeps its last value.
     */
    private static Map<String, Object> args(Object... namesAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            map.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return map;
    }

    private String call(String method, Map<String, Object> arguments) {
        // The reply's text is what the tests compare, for example "success ok" or "error -2: ...".
        return dart.call(CHANNEL, method, arguments).toString();
    }

    private String init() {
        // logServer becomes the config's host, as the next test checks.
        return call("init", args("logServer", backend.baseUrl() + "collect", "umAppKey", "key", "channel", "test"));
    }

    @Test
    public void initPlacesDirectoriesAndConfigAndASecondInitOnlySwapsTheConfig() {
        assertEquals("success ok", init());
        AnalyticsConfig first = Analytics.getConfig();
        EventDispatcher dispatcher = Analytics.eventDispatcher;
        assertEquals(backend.baseUrl() + "collect", first.getHost());
        // Init creates one folder per level priority, here 0 and 10.
        assertTrue(new File(app.getFilesDir(), "zyanalytics/0").isDirectory());
        assertTrue(new File(app.getFilesDir(), "zyanalytics/10").isDirectory());

        // A second init builds a new config (printLog now true) but keeps the same dispatcher
        // object.
        assertEquals("success ok", call("init", args("logServer", backend.baseUrl() + "collect", "printLog", true)));
        assertNotSame(first, Analytics.getConfig());
        assertTrue(Analytics.getConfig().isPrintLog());
        assertSame(dispatcher, Analytics.eventDispatcher);
    }

    @Test
    public void getUUIDGivesTheAndroidId() {
        // Robolectric lets a test write the secure setting that getUUID reads back.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        assertEquals("success a1b2c3d4", call("getUUID", null));
    }

    @Test
    public void recordedEventReachesAFileAndThenTheCollector() throws Exception {
        init();
        // An empty key is refused with code -1 before anything is recorded.
        assertEquals("error -1: key must not empty", call("recordEvent", args("key", "")));
        // value 2 and duration 30 should come back from the collector as count and duration.
        assertEquals("success ok", call("recordEvent", args("key", "share", "properties", args("category", "home"),
                "value", 2, "duration", 30L, "isImmediateReport", true)));
        idleWorker();
        assertTrue(contents(app, SinkProtocols.Level.NORMAL).contains("\"key\":\"share\""));

        // The upload interval passes: the tmp file rotates and the report service is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Analytics.getConfig().getUploadIntervalMillis()));
        // Rotation and the start of the report service run on the worker after the main-looper
        // timer fires.
        idleWorker();
        Intent report = shadowOf(app).getNextStartedService();
        assertEquals(ReportIntentService.class.getName(), report.getComponent().getClassName());
        // Robolectric does not run a started service on its own, so the test builds one from the
        // captured intent and starts it by hand.
        Robolectric.buildService(ReportIntentService.class, report).create().startCommand(0, 1);
        // The upload runs on another thread, so the test polls for up to 5 s.
        assertTrue(DartSide.waitFor(() -> !AnalyticsRoutes.received.isEmpty(), 5000));
        JsonObject event = AnalyticsRoutes.received.get(0);
        assertEquals("share", event.get("key").getAsString());
        assertEquals("home", event.getAsJsonObject("params").get("category").getAsString());
        // The call's value field arrives as count in the uploaded event.
        assertEquals(2, event.get("count").getAsInt());
        assertEquals(30, event.get("duration").getAsInt());
        // After a successful report, the sent file is deleted from folder 10.
        assertTrue(DartSide.waitFor(() -> new File(app.getFilesDir(), "zyanalytics/10").list().length == 0, 5000));
    }

    @Test
    public void profileAndPageCallsCheckTheirArgumentsAndNeedInit() throws Exception {
        Map<String, Object> profile = args("uid", "u1", "provider", "phone");
        Map<String, Object> start = args("pageName", "home", "prePageName", "splash", "uid", "u1");
        Map<String, Object> stop = args("pageName", "home", "duration", 12, "uid", "u1");
        // Before init, every call answers error -2. Only the part before the colon is compared.
        for (String method : new String[] {"recordProfileSignedIn", "recordProfileSignedOff", "recordPageStart", "recordPageStop"}) {
            // Valid arguments make sure the -2 comes from the missing init and not from a bad
            // argument.
            Map<String, Object> valid = method.startsWith("recordProfile") ? profile : method.endsWith("Start") ? start : stop;
            assertEquals(method, "error -2", call(method, valid).split(":")[0]);
        }
        init();
        // Each method names its first missing or empty argument, under code -1.
        assertEquals("error -1: uid must not empty", call("recordProfileSignedIn", args("provider", "phone")));
        assertEquals("error -1: uid must not empty", call("recordProfileSignedOff", args("uid", "")));
        assertEquals("error -1: pageName must not empty", call("recordPageStart", args("prePageName", "splash")));
        assertEquals("error -1: duration must not null", call("recordPageStop", args("pageName", "home")));

        assertEquals("success ok", call("recordProfileSignedIn", profile));
        assertEquals("success ok", call("recordPageStart", start));
        assertEquals("success ok", call("recordPageStop", stop));
        assertEquals("success ok", call("recordProfileSignedOff", args("uid", "u2", "provider", "phone")));
        // The default batch is larger than these three events, so a flush forces them into the
        // file.
        Analytics.eventDispatcher.flush();
        idleWorker();
        String normal = contents(app, SinkProtocols.Level.NORMAL);
        // A sign-in is written with the provider under id and the uid under line.
        assertTrue(normal, normal.contains("\"id\":\"phone\",\"line\":\"u1\""));
        assertTrue(normal, normal.contains("\"page\":\"home\",\"prePage\":\"splash\",\"uid\":\"u1\""));
        assertTrue(normal, normal.contains("\"page\":\"home\",\"duration\":12,\"uid\":\"u1\""));
        // The sign-off for u2 does not go to the NORMAL files.
        assertFalse(normal.contains("u2"));
        // Signing off is prioritized: written to a bullet file and reported at once.
        assertTrue(contents(app, SinkProtocols.Level.PRIORITIZED).contains("\"line\":\"u2\""));
        // The report started for the sign-off carries EXTRA_ONLY_PRIORITY set to true.
        assertTrue(shadowOf(app).getNextStartedService().getBooleanExtra(ReportIntentService.EXTRA_ONLY_PRIORITY, false));
    }
}
