/*
 * A Robolectric test for the clip editor, built directly from an intent with a 9500 to 13000 ms
 * range, media id 1001 and a play URL on a local StubBackend. One test walks the whole screen in
 * order: the thumbnail loads, play toggles, the time picker is dragged, the clip is saved as
 * material on the backend, a drag during play seeks a swapped-in player, and the make dialog's
 * items go to Dart over the make_poster channel. Those steps share the same activity and picker
 * state, so their order matters. The backend is stopped after the test.
 */
package com.galnetra.magic.liveModule;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alivc.player.AliVcMediaPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.StubBackend;
import backend.VideoRoutes;
import network.Constants;
import support.DartSide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The clip editor as the player opens it, with the stand-in backend and Dart's poster channel. */
@RunWith(RobolectricTestRunner.class)
public class VideoEditActivityTest {
    private StubBackend backend;
    private DartSide dart;
    private VideoEditActivity activity;

    @Before
    public void open() throws Exception {
        backend = new StubBackend();
        Constants.testBaseUrl = backend.baseUrl();
        dart = new DartSide();
        // The intent is made with DartSide's activity as context; the editor is opened directly,
        // not through the channel.
        Intent intent = new Intent(dart.activity, VideoEditActivity.class).putExtra("time_min", 9500L)
                .putExtra("time_max", 13000L).putExtra("media_id", "1001").putExtra("play_url", backend.baseUrl() + "live/1001.flv");
        activity = Robolectric.buildActivity(VideoEditActivity.class, intent).setup().get();
    }

    @After
    public void stop() {
        backend.stop();
    }

    /**
     * Sends DOWN at fromX, then MOVE and UP at toX, all at one timestamp and at the view's
     * vertical middle.
     */
    private void drag(View view, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 1}, {MotionEvent.ACTION_UP, 1}}) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, step[0], step[1] == 0 ? fromX : toX, view.getHeight() / 2f, 0));
        }
    }

    @Test
    public void editorShowsPlaysPicksSavesAndMakes() {
        ImageView thumbnail = activity.findViewById(R.id.iv_thumbnail);
        // The thumbnail loads asynchronously, so the test waits up to 5000 ms for it to show.
        assertTrue(DartSide.waitFor(() -> thumbnail.getVisibility() == View.VISIBLE, 5000));
        assertNotNull(thumbnail.getDrawable());

        activity.findViewById(R.id.sv_play).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.iv_play_state).getVisibility());
        // A second press stops playback and brings the thumbnail back.
        activity.findViewById(R.id.sv_play).performClick();
        assertEquals(View.VISIBLE, thumbnail.getVisibility());

        // The bar spans 1 s..9 s: its end thumb dragged to the middle picks 4 s.
        View picker = activity.findViewById(R.id.dsv_time_picker);
        drag(picker, picker.getWidth(), picker.getWidth() / 2f);
        // The label shows the picked length: 5000 − 1000 = 4000 ms, printed as 00:04.
        assertEquals(activity.getString(R.string.live_module_selected_tip) + "00:04",
                ((TextView) activity.findViewById(R.id.tv_select_time_tip)).getText().toString());

        activity.findViewById(R.id.tv_save_material).performClick();
        List<Map<String, Object>> materials = VideoRoutes.of(backend).materials;
        // The save request is asynchronous; the route's material list is polled until one entry
        // arrives.
        assertTrue(DartSide.waitFor(() -> materials.size() == 1, 5000));
        assertEquals("1001", materials.get(0).get("mediaId"));
        // The saved range is the picked 1 s to 5 s, stored as Long values.
        assertEquals(1000L, materials.get(0).get("startTime"));
        assertEquals(5000L, materials.get(0).get("endTime"));

        // Dragged while playing, the player goes to the picked start.
        int[] seek = {-1};
        // The controller's private player is replaced with one that only records seekTo, so no
        // real seek runs.
        ReflectionHelpers.setField(ReflectionHelpers.getField(activity, "mController"), "mPlayer", new AliVcMediaPlayer(activity, null) {
            @Override
            public void seekTo(int ms) {
                seek[0] = ms;
            }
        });
        activity.findViewById(R.id.sv_play).performClick();
        // Dragging the start thumb from 0 to the middle picks 5 s, and since playback is on the
        // player seeks to 5000 ms.
        drag(picker, 0, picker.getWidth() / 2f);
        assertEquals(5000, seek[0]);

        // Dart answers news with notImplemented (the editor stays) and the poster with success.
        List<String> invoked = new ArrayList<>();
        // Each method name is recorded; only showPosterPage answers success, and every other
        // method gets notImplemented.
        dart.answer("com.galnetra.magic/make_poster", (call, result) -> {
            invoked.add(call.method);
            if ("showPosterPage".equals(call.method)) {
                result.success(true);
            } else {
                result.notImplemented();
            }
        });
        // Item 1 calls showNewsPage; its notImplemented answer leaves the editor open.
        make(1);
        assertFalse(activity.isFinishing());
        make(0);
        assertEquals(List.of("showNewsPage", "showPosterPage"), invoked);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The finish extra set to true is what the player screen reads to close itself as well.
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("finish", false));
    }

    private void make(int item) {
        activity.findViewById(R.id.tv_make).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The make dialog always lists three items here.
        assertEquals(3, dialog.getListView().getAdapter().getCount());
        shadowOf(dialog).clickOnItem(item);
        // Waits up to 1000 ms for the dialog to close before the caller asserts.
        DartSide.waitFor(() -> !dialog.isShowing(), 1000);
    }
}
