/*
 * Tests the app-side pieces around the analytics core: the web view's JavaScript bridge and host
 * filter, the report intent service that uploads bullet files to a StubBackend, and the job
 * service that runs a report. Each test resets the core statics, starts a backend, and initializes
 * Analytics against the backend's collect route. A batch size of 1 writes each recorded event at
 * once.
 */
package com.galnetra.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebViewClient;

import analytics.core.Analytics;
import analytics.core.AnalyticsConfig;
import analytics.core.AnalyticsCoreTest;
import analytics.core.SinkProtocols;

import com.galnetra.analytics.report.ReportIntentService;
import com.galnetra.analytics.report.ReportJobService;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import backend.AnalyticsRoutes;
import backend.StubBackend;
import support.DartSide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsServicesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StubBackend backend;

    @Before
    public void setUp() throws Exception {
        AnalyticsCoreTest.reset();
        backend = new StubBackend();
        Analytics.initialize(app, new AnalyticsConfig.Builder().setHost(backend.baseUrl() + "collect").setBatchSize(1).build());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void pageRecordsJsonEventsAndOnlyAllowedHostsLoadInTheView() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SHWWebView view = new SHWWebView(activity);
        // The bridge is registered under "shw_analytics". Its record method is called by
        // reflection, and setAccessible allows the call even when the bridge's class isn't public.
        Object bridge = shadowOf(view).getJavascriptInterface("shw_analytics");
        Method record = bridge.getClass().getMethod("record", String.class);
        record.setAccessible(true);
        record.invoke(bridge, "{\"action\":\"buy\"}");
        AnalyticsCoreTest.idleWorker();
        // The JSON passed to record is stored under data.
        assertTrue(AnalyticsCoreTest.contents(app, SinkProtocols.Level.NORMAL).contains("\"data\":{\"action\":\"buy\"}"));

        // The patterns are regular expressions. A matching host loads in the view, and any other
        // host is handed to an ACTION_VIEW intent.
        view.setAllowedHostPatterns(Collections.singletonList("pages\\.example"));
        WebViewClient client = shadowOf(view).getWebViewClient();
        // True is returned in both cases, because the view takes the load over itself.
        assertTrue(client.shouldOverrideUrlLoading(view, "https://pages.example/a"));
        assertEquals("https://pages.example/a", shadowOf(view).getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(view, "https://other.example/b"));
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://other.example/b", outside.getDataString());
        // From here, starting an activity that nothing resolves throws. The third URL must still
        // return true.
        shadowOf(app).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(view, "https://other.example/c"));
    }

    private File bullet(SinkProtocols.Level level, String stamp, String text) throws Exception {
        // Bullet names follow bullet_<LEVEL>_1_<stamp>, the form the sinks list and order by
        // stamp.
        File file = new File(SinkProtocols.getSink(level).getDirectory(), "bullet_" + level + "_1_" + stamp);
        FileUtils.writeStringToFile(file, text, StandardCharsets.UTF_8);
        return file;
    }

    @Test
    public void reportServiceSendsPrioritizedThenNewestFilesKeepsRefusedOnesAndBroadcastsItsExecId() throws Exception {
        File old = bullet(SinkProtocols.Level.NORMAL, "100", "{\"n\":\"old\"}\n");
        File refused = bullet(SinkProtocols.Level.NORMAL, "150", "not json\n");
        File recent = bullet(SinkProtocols.Level.NORMAL, "200", "{\"n\":\"recent\"}\n");
        File prioritized = bullet(SinkProtocols.Level.PRIORITIZED, "50", "{\"n\":\"prioritized\"}\n");

        // Exec id 7 must come back in the finished broadcast.
        ReportIntentService.startReport(app, 7L);
        // Robolectric does not start the service by itself, so it is built from the queued intent.
        Robolectric.buildService(ReportIntentService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        assertTrue(DartSide.waitFor(() -> !shadowOf(app).getBroadcastIntents().isEmpty(), 5000));
        Intent finished = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(ReportIntentService.ACTION_REPORT_EXEC_FINISHED, finished.getAction());
        assertEquals(7L, finished.getLongExtra(ReportIntentService.EXTRA_EXEC_ID, -1));

        List<String> sent = new ArrayList<>();
        AnalyticsRoutes.received.forEach(event -> sent.add(event.get("n").getAsString()));
        // The prioritized file goes first, then NORMAL files newest first: 200 before 100. The
        // non-JSON file at 150 is not sent.
        assertEquals(Arrays.asList("prioritized", "recent", "old"), sent);
        assertFalse(old.exists() || recent.exists() || prioritized.exists());
        // Sent files are deleted. The file the collector refused stays on disk for a later report.
        assertTrue(refused.exists());
    }

    @Test
    public void reportServiceQueuedBehindAnotherRunsBeforeItStops() {
        // Two starts are queued for the one service, with exec ids 7 and 8.
        ReportIntentService.startReport(app, 7L);
        ReportIntentService.startReport(app, 8L);
        ServiceController<ReportIntentService> service = Robolectric.buildService(ReportIntentService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The same instance takes the second intent as start id 2, as the system would deliver it.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertTrue(DartSide.waitFor(() -> shadowOf(app).getBroadcastIntents().size() == 2, 5000));
        assertEquals(8L, shadowOf(app).getBroadcastIntents().get(1).getLongExtra(ReportIntentService.EXTRA_EXEC_ID, -1));
        // The service may stop only for its latest start, or the system destroys it with start 2 queued.
        assertTrue(DartSide.waitFor(() -> shadowOf(service.get()).getStopSelfId() == 2, 5000));
    }

    @Test
    public void reportJobRunsAReportAndFinishes() throws Exception {
        File file = bullet(SinkProtocols.Level.NORMAL, "100", "{\"n\":\"job\"}\n");
        // The job is built without JobParameters. onStartJob returning true means the report
        // continues in the background until jobFinished.
        ReportJobService job = Robolectric.buildService(ReportJobService.class).create().get();
        assertTrue(job.onStartJob(null));
        assertTrue(DartSide.waitFor(() -> shadowOf(job).getIsJobFinished(), 5000));
        assertFalse(file.exists());
    }
}
