/*
 * Robolectric tests for the recording player, opened through the Flutter channel's "videoPlayer"
 * page with media 1001 on a local StubBackend. Setup waits until the first five subtitle rows are
 * shown, so every test starts with page one loaded. The player's controller is read by reflection
 * to check play state, rows, page index and the selected time range. Other tests cover paging
 * after 50 s, clearing rows, sequential downloads through the shared DownloadManager, row
 * selection and full screen, opening the editor and its result, and the controller's selection
 * rules on its own list.
 */
package com.galnetra.magic.liveModule;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galnetra.magic.liveModule.manager.DownloadManager;
import com.galnetra.magic.liveModule.model.SubtitleModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.StubBackend;
import network.Constants;
import support.DartSide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The recording player, opened as Flutter opens it, against the stand-in backend's media 1001. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {
    private StubBackend backend;
    private VideoPlayerActivity activity;
    private RecyclerView rows;

    @Before
    public void open() throws Exception {
        backend = new StubBackend();
        Constants.testBaseUrl = backend.baseUrl();
        Map<String, Object> args = new HashMap<>();
        args.put("url", backend.baseUrl() + "live/1001.flv");
        args.put("mediaId", "1001");
        Map<String, Object> push = new HashMap<>();
        push.put("pageUrl", "videoPlayer");
        push.put("args", args);
        assertEquals("success", new DartSide().call("com.galnetra.magic/flutter_mgc_util", "pushToNativePage", push).value);
        activity = Robolectric.buildActivity(VideoPlayerActivity.class, DartSide.nextStartedActivity()).setup().get();
        rows = activity.findViewById(R.id.rv_texts);
        // Subtitle rows arrive from the backend asynchronously; five rows mark the first page as
        // loaded.
        assertTrue(DartSide.waitFor(() -> rows.getAdapter().getItemCount() == 5, 5000));
    }

    @After
    public void stop() {
        backend.stop();
    }

    private VideoPlayerController controller() {
        // The controller field is private and is read by reflection.
        return ReflectionHelpers.getField(activity, "mController");
    }

    /**
     * Scrolls first so the row has a view holder, waits 20 ms for layout, then clicks and runs the
     * posted work.
     */
    private void tap(int row) {
        rows.scrollToPosition(row);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        rows.findViewHolderForAdapterPosition(row).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void recordingPlaysAndTheNextSubtitlePageComes50sLater() {
        assertTrue(controller().getPlayState());
        // Row 4's record id "1001-5" shows the rows keep the backend's order.
        assertEquals("1001-5", controller().getData().get(4).getRecordId());
        // At 49 s no further page has been asked for; the next second triggers it, bringing the
        // rows to 7 and the page index to 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(49));
        assertEquals(5, rows.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(DartSide.waitFor(() -> rows.getAdapter().getItemCount() == 7, 5000));
        assertEquals(2, controller().getCurrentPageIndex());
        assertEquals("The last one is a watch", controller().getData().get(6).getTagName());
    }

    @Test
    public void clearingTheSubtitlesDropsTheShownRows() {
        ((TextAdapter) rows.getAdapter()).clear();
        // The 20 ms idle lets layout run so the removed rows leave the RecyclerView.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertEquals(0, rows.getChildCount());
    }

    /** Downloads one after another on the shared manager: a picture, a body of no stated length, one cut short. */
    @Test
    public void eachDownloadReportsItsOwnResultAndACutOneLeavesNoFile() {
        backend.route("/file", exchange -> {
            // With no query the length is sent as 0, which the JDK server treats as chunked with
            // no fixed length; with a query it promises 4096 bytes but sends only 2048.
            exchange.sendResponseHeaders(200, exchange.getRequestURI().getQuery() == null ? 0 : 4096);
            exchange.getResponseBody().write(new byte[2048]);
            exchange.getResponseBody().flush();
        });
        List<String> results = new ArrayList<>();
        DownloadManager.OnFileOprateListener listener = new DownloadManager.OnFileOprateListener() {
            public void onDownloadStart() {}
            public void onDownloadProgress(int progress) {}
            public void onDownloadSuccess() { results.add("success"); }
            public void onDownloadFail(String message) { results.add("fail " + message); }
            public void onDownloadException(Throwable throwable) { results.add("exception " + throwable); }
        };
        // The thumbnail URL goes to the backend's own thumbnail route; only its completion is
        // waited for.
        String[] urls = {"video/v1/thumb?url=a&t=1", "file", "file?cut"};
        for (int i = 0; i < urls.length; i++) {
            int count = i + 1;
            DownloadManager.Companion.getInstance().download(backend.baseUrl() + urls[i], new File(activity.getCacheDir(), "d" + i).getPath(), listener);
            // Each download must report once before the next starts, so results[i] belongs to
            // download i.
            assertTrue(DartSide.waitFor(() -> results.size() == count, 5000));
        }
        assertEquals("success", results.get(1));
        // The chunked body is saved whole: exactly 2048 bytes.
        assertEquals(2048, new File(activity.getCacheDir(), "d1").length());
        assertTrue(results.get(2), results.get(2).startsWith("fail java.net.ProtocolException"));
        // The cut-short download fails with a ProtocolException and its partial file is deleted.
        assertFalse(new File(activity.getCacheDir(), "d2").exists());
    }

    @Test
    public void rowsSelectAndSetTheRangeFullScreenAndBack() {
        tap(1);
        // In single mode the second tap moves the selection, so row 1 is cleared and the range is
        // row 3's 13000..17500.
        tap(3);
        assertFalse(controller().getData().get(1).isSelect());
        assertEquals(13000, controller().getSelectTimeMin());
        assertEquals(17500, controller().getSelectTimeMax());
        activity.findViewById(R.id.cb_multiple_select).performClick();
        // With multiple selection on, tapping row 0 widens the range to start at 0 while row 3
        // keeps the end at 17500.
        tap(0);
        assertEquals(0, controller().getSelectTimeMin());
        assertEquals(17500, controller().getSelectTimeMax());

        View container = activity.findViewById(R.id.rl_play_container);
        // The small height is kept so the return from full screen can be checked against it.
        int small = container.getLayoutParams().height;
        activity.findViewById(R.id.iv_scale).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.ll_bottom).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_left).getVisibility());
        assertTrue(container.getLayoutParams().height > small);
        activity.findViewById(R.id.iv_scale_v).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_bottom).getVisibility());
        assertEquals(small, container.getLayoutParams().height);
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void stripRemovalOpensTheEditorAndItsFinishResultClosesThePlayer() {
        // Row 2 spans 9500..13000, which is the range passed on to the editor.
        tap(2);
        activity.findViewById(R.id.tv_strip_removal).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent edit = shadow.getNextStartedActivity();
        assertEquals(VideoEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(9500, edit.getLongExtra("time_min", -1));
        assertEquals(13000, edit.getLongExtra("time_max", -1));
        assertEquals("1001", edit.getStringExtra("media_id"));
        assertEquals(backend.baseUrl() + "live/1001.flv", edit.getStringExtra("play_url"));
        // A result whose finish extra is false keeps the player open; only true closes it.
        shadow.receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("finish", false));
        assertFalse(activity.isFinishing());
        shadow.receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("finish", true));
        assertTrue(activity.isFinishing());
    }

    /** The controller's selection rules on its own list. */
    @Test
    public void selectionRules() {
        // A controller built alone with a fresh surface, so its rules are checked without the
        // activity or the backend.
        VideoPlayerController rules = new VideoPlayerController(RuntimeEnvironment.getApplication(), false);
        rules.inits(new SurfaceView(RuntimeEnvironment.getApplication()));
        List<SubtitleModel> data = rules.getData();
        for (int i = 0; i < 4; i++) {
            // Row i spans i*1000 to i*1000+900 ms, so row 3 ends at 3900.
            data.add(new SubtitleModel("r" + i, "line " + i, i * 1000L, i * 1000L + 900, false));
        }
        // -1 means nothing is selected.
        assertEquals(-1, rules.getSelectTimeMin());
        // Single: a tapped row stays selected when tapped again; the next tap moves the selection.
        rules.updateSelectIndex(1, null);
        rules.updateSelectIndex(1, null);
        assertTrue(data.get(1).isSelect());
        rules.updateSelectIndex(2, null);
        assertFalse(data.get(1).isSelect());
        assertEquals(2000, rules.getSelectTimeMin());
        assertEquals(2900, rules.getSelectTimeMax());
        // Multiple: the range runs from the first selected row's start to the last one's end.
        rules.updateMultipleSelectState(true);
        rules.updateSelectIndex(0, null);
        // Row 2 is still selected from single mode, so rows 0, 2 and 3 are selected, giving
        // 0..3900.
        rules.updateSelectIndex(3, null);
        assertEquals(0, rules.getSelectTimeMin());
        assertEquals(3900, rules.getSelectTimeMax());
        rules.updateSelectIndex(0, null);
        // With row 0 dropped, rows 2 and 3 remain, so the range starts at 2000.
        assertEquals(2000, rules.getSelectTimeMin());
        rules.updateSelectIndex(2, null);
        rules.updateSelectIndex(3, null);
        assertEquals(-1, rules.getSelectTimeMin());
        assertEquals(-1, rules.getSelectTimeMax());
        // Released and set up again with one row, a single-mode tap reads only the new list.
        rules.release();
        rules.inits(new SurfaceView(RuntimeEnvironment.getApplication()));
        rules.getData().add(new SubtitleModel("n", "new", 0L, 500L, false));
        rules.updateMultipleSelectState(false);
        rules.updateSelectIndex(0, null);
        // The one new row ends at 500, so no row from before the release is read.
        assertEquals(500, rules.getSelectTimeMax());
    }
}
