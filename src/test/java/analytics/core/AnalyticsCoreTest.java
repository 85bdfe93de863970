/*
 * Robolectric tests of the analytics core: sink tmp files rotating into bullet files, the config
 * builder's fallbacks, the event dispatcher's batching, and page views. Every test starts from
 * reset(), because the SDK's state lives in statics that the next test would otherwise inherit.
 * Events are written on a worker thread, so a test sees them in the files only after idleWorker()
 * has run that thread's looper. Other test classes reuse reset(), idleWorker() and contents() as
 * shared helpers.
 */
package analytics.core;

import android.app.Application;
import android.os.Looper;

import analytics.core.dispatch.EventDispatcher;
import analytics.core.util.PageTracker;
import analytics.core.util.ThreadUtils;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsCoreTest {
    /**
     * A fresh application per test, while the SDK's statics carry over between tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The SDK keeps its state in statics, which outlive a test's application: start each test from OFF. */
    public static void reset() {
        // The dispatcher is null when the last test never initialized. Otherwise its handler's
        // pending messages are dropped, so delayed work queued by one test cannot run during the
        // next.
        if (Analytics.eventDispatcher != null) {
            Analytics.eventDispatcher.handler.removeCallbacksAndMessages(null);
        }
        Analytics.state = Analytics.STATE_OFF;
        Analytics.config = null;
        Analytics.tracker = null;
        Analytics.eventDispatcher = null;
        SinkProtocols.sinks = null;
        // The page stack is static as well. Left as is, a page pushed in one test would show up as
        // curPage in a later one.
        PageTracker.pageStack.clear();
    }

    /** Runs what is due on the SDK's worker thread. */
    public static void idleWorker() {
        // Runs only the tasks due at the current clock time; delayed tasks wait until a test moves
        // the clock forward.
        shadowOf(ThreadUtils.getLooper(true)).idle();
    }

    /** The text of every file in the level's folder. */
    public static String contents(Application app, SinkProtocols.Level level) throws IOException {
        StringBuilder text = new StringBuilder();
        // The folder is named by the level's priority number. listFiles returns null when the
        // folder is missing, so the sink must be created first. Files are read in file-system
        // order, which is why callers only check contains or count lines.
        for (File file : new File(app.getFilesDir(), "zyanalytics/" + level.priority).listFiles()) {
            text.append(FileUtils.readFileToString(file, StandardCharsets.UTF_8));
        }
        return text.toString();
    }

    @Before
    public void setUp() {
        reset();
    }

    @Test
    public void fullTmpFilesRotateToBulletFilesListedNewestFirst() throws IOException {
        // A limit of 10 bytes lets a few characters push the tmp file over it.
        SinkProtocols.create(app, () -> new AnalyticsConfig.Builder().setTmpFileSizeLimit(10).build());
        SinkProtocols.Sink sink = SinkProtocols.getSink(SinkProtocols.Level.NORMAL);
        File tmp = sink.takeTmpFile();
        FileUtils.writeStringToFile(tmp, "12345", StandardCharsets.UTF_8);
        // Only 5 of the 10 bytes are used, so the same tmp file is handed back.
        assertEquals(tmp, sink.takeTmpFile());
        FileUtils.writeStringToFile(tmp, "1234567890", StandardCharsets.UTF_8, true);
        // The file now holds 15 bytes, over the limit of 10, so this take rotates it into a bullet
        // file.
        File next = sink.takeTmpFile();
        // The file handed back is not on disk until something is written to it.
        assertFalse(tmp.exists() || next.exists());
        assertEquals(1, sink.listBulletFiles().size());
        String rotated = sink.listBulletFiles().iterator().next().getName();

        // Created in the order 100, 300, 200, but listed as 300, 200, 100 after the rotated file:
        // the order follows the trailing stamp, newest first, not the creation order.
        for (String stamp : new String[] {"100", "300", "200"}) {
            FileUtils.touch(new File(sink.getDirectory(), "bullet_NORMAL_1_" + stamp));
        }
        List<String> names = new ArrayList<>();
        for (File file : sink.listBulletFiles()) {
            names.add(file.getName());
        }
        assertEquals(Arrays.asList(rotated, "bullet_NORMAL_1_300", "bullet_NORMAL_1_200", "bullet_NORMAL_1_100"), names);
    }

    @Test
    public void builderFallsBackOnNonPositiveValuesIgnoresBlankHostsAndBuildsOnce() {
        // The blank second host is ignored. A batch size of 0 and an interval of -1 fall back to
        // defaults, and the positive 7 is kept.
        AnalyticsConfig.Builder builder = new AnalyticsConfig.Builder()
                .setHost("http://127.0.0.1:1/").setHost("  ").setBatchSize(0).setUploadIntervalMillis(-1).setFlushIntervalMillis(7);
        AnalyticsConfig config = builder.build();
        assertEquals("http://127.0.0.1:1/", config.getHost());
        assertEquals(15, config.getBatchSize());
        assertEquals(15000, config.getUploadIntervalMillis());
        assertEquals(7, config.getFlushIntervalMillis());
        // A builder builds once: a second build and any later setter both throw
        // IllegalStateException.
        assertThrows(IllegalStateException.class, builder::build);
        assertThrows(IllegalStateException.class, () -> builder.setBatchSize(3));
    }

    @Test
    public void dispatcherWritesBatchesWhenFullOrAfterTheFlushIntervalAndDispatchedEventsAtOnce() throws Exception {
        // With a batch of 3, the third event writes a full batch. The fourth waits for the 1000 ms
        // flush.
        AnalyticsConfig config = new AnalyticsConfig.Builder().setBatchSize(3).setFlushIntervalMillis(1000).build();
        SinkProtocols.create(app, () -> config);
        EventDispatcher dispatcher = new EventDispatcher(app, () -> config);
        for (int i = 1; i <= 3; i++) {
            dispatcher.enqueue(new Event(SinkProtocols.Level.NORMAL, new JSONObject().put("n", i)));
            idleWorker();
            // Events 1 and 2 wait in the batch and write nothing. Event 3 fills it, and three
            // lines are written together.
            assertEquals(i == 3 ? 3 : 0, lines());
        }
        dispatcher.enqueue(new Event(SinkProtocols.Level.NORMAL, new JSONObject().put("n", 4)));
        idleWorker();
        assertEquals(3, lines());
        // The flush timer runs on the main looper and then hands the write to the worker, so both
        // loopers must be run, in this order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        idleWorker();
        assertEquals(4, lines());
        // dispatch skips the batch, so this single event is written at once.
        dispatcher.dispatch(new Event(SinkProtocols.Level.NORMAL, new JSONObject().put("n", 5)));
        idleWorker();
        assertEquals(5, lines());
    }

    @Test
    public void pageViewWithoutParamsCarriesTheCurrentPage() throws IOException {
        // A batch size of 1 writes each event as soon as the worker runs.
        Analytics.initialize(app, new AnalyticsConfig.Builder().setBatchSize(1).build());
        PageTracker.pageStack.push("HomeActivity");
        Analytics.trackPageView("home_view");
        idleWorker();
        // With no params given, the params object holds only the top page of the stack.
        assertTrue(contents(app, SinkProtocols.Level.NORMAL).contains("\"params\":{\"curPage\":\"HomeActivity\"}"));
    }

    private int lines() throws IOException {
        String text = contents(app, SinkProtocols.Level.NORMAL);
        // "".split("\n") yields one empty element, so empty text must count as 0 lines, not 1.
        return text.isEmpty() ? 0 : text.split("\n").length;
    }
}
