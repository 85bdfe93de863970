/*
 * Robolectric tests for the live push screen against one StubBackend shared by the whole class.
 * Each test creates a room over plain HTTP, as the create screen would, and opens the "livePush"
 * page through the Flutter channel with push URL, id, orientation, meeting and smart flags. It
 * then drives the main looper in virtual time so the delayed push start and the room-status
 * polling run. The pusher's state is read by reflection from the activity's controller, and
 * connectivity is switched through the connectivity shadow. Dialogs are found by fragment tag,
 * "liveClose" or "liveNetwork", and their buttons are pressed. assertEnded checks the screen
 * finished with RESULT_OK and cleared the saved job id and tag.
 */
package com.galnetra.magic.liveModule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.alivc.live.pusher.AlivcLivePushStats;
import com.alivc.live.pusher.AlivcLivePusher;
import com.galnetra.magic.liveModule.data.LivePushRequestHandler;
import com.galnetra.network.bean.ResponseResult;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.StubBackend;
import callback.SimpleLoadCallback;
import network.Constants;
import preferences.PreferenceUtilsKt;
import support.DartSide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LivePushActivityTest {
    /** One backend for the class: the push screen's repository keeps the first base URL it is given. */
    private static StubBackend backend;
    private LivePushActivity activity;
    /**
     * Kept so a test can send a configuration change to the same activity instance.
     */
    private ActivityController<LivePushActivity> controller;
    /**
     * The active network at test start, kept so online(true) can restore it after online(false)
     * has cleared it.
     */
    private NetworkInfo network;

    @Before
    public void start() throws IOException {
        // Created only for the first test; later tests reuse it, per the comment on the field.
        if (backend == null) {
            backend = new StubBackend();
        }
        Constants.testBaseUrl = backend.baseUrl();
        network = connectivity().getActiveNetworkInfo();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        // Cleared so that a later first @Before makes a new backend instead of reusing the stopped
        // one.
        backend = null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> http(String method, String path, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
        connection.setRequestMethod(method);
        if (json != null) {
            // setDoOutput must be set before getOutputStream, or no request body can be written.
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Gson reads untyped JSON numbers as Double, which is why callers cast to Number and use
        // longValue.
        return StubBackend.GSON.fromJson(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8), Map.class);
    }

    /** Creates a room as the create screen does; its id and push URL. */
    @SuppressWarnings("unchecked")
    private static String[] createRoom(boolean meeting) throws IOException {
        // Meeting rooms go to the meeting endpoint and other rooms to the living-stream one; both
        // get the same name and 16:9 body.
        Map<String, Object> data = (Map<String, Object>) http("POST", meeting ? "api/meeting/createMeeting"
                : "api/video/manager/add/livingStream", "{\"name\":\"Launch\",\"showType\":\"16:9\"}").get("data");
        // Returns {id, pushUrl}; an id parsed as 17.0 becomes "17" through longValue, matching
        // what the screen stores as job id.
        return new String[]{String.valueOf(((Number) data.get("id")).longValue()), (String) ((Map<String, Object>) data.get("jobDetails")).get("pushUrl")};
    }

    @SuppressWarnings("unchecked")
    private static Object roomState(String id) throws IOException {
        // Reads data.streamStatus, which the tests expect to be "living" while running and
        // "finish" after a backend stop.
        return ((Map<String, Object>) http("GET", "api/video/manager/livingStream/status?id=" + id, null).get("data")).get("streamStatus");
    }

    /** Flutter opens the page; the started screen is then run. */
    private LivePushActivity open(String[] room, boolean portrait, boolean meeting, boolean smart) {
        Map<String, Object> page = new HashMap<>();
        page.put("pushUrl", room[1]);
        // The id is sent as a number, not as the string that createRoom returns.
        page.put("id", Long.parseLong(room[0]));
        page.put("portrait", portrait);
        page.put("meeting", meeting);
        page.put("smart", smart);
        Map<String, Object> args = new HashMap<>();
        args.put("pageUrl", "livePush");
        args.put("args", page);
        assertEquals("success", new DartSide().call("com.galnetra.magic/flutter_mgc_util", "pushToNativePage", args).value);
        // setup() runs the activity through create, start and resume on the intent the channel
        // call started.
        controller = Robolectric.buildActivity(LivePushActivity.class, DartSide.nextStartedActivity()).setup();
        activity = controller.get();
        return activity;
    }

    private static void advance(long millis) {
        // idleFor advances the looper clock and runs every task scheduled within that span, which
        // is what releases the push start and each status poll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private AlivcLivePusher pusher() throws ReflectiveOperationException {
        // The controller field is private, so it is read by reflection; renaming it breaks these
        // tests.
        Field field = LivePushActivity.class.getDeclaredField("mLivePushController");
        field.setAccessible(true);
        return ((LivePushController) field.get(activity)).mLivePusher;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int icon(int id) {
        // Gives the resource id the drawable was built from, so icons can be compared with
        // R.mipmap ids.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private void online(boolean online) {
        // A null active network is how offline is shown to code that asks the connectivity
        // service.
        shadowOf(connectivity()).setActiveNetworkInfo(online ? network : null);
    }

    private AlertDialog dialog(String tag) {
        // Waits up to 5000 ms for the tagged fragment; if it never appears, the lookup returns
        // null and getDialog throws.
        DartSide.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null, 5000);
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private void press(String tag, int button) {
        dialog(tag).getButton(button).performClick();
        // Idling lets the work the button posts, such as dismissal and request callbacks, run
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertEnded() {
        assertTrue(DartSide.waitFor(activity::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Both saved values are expected to be cleared to the empty string when the screen ends.
        assertEquals("", PreferenceUtilsKt.getLiveMeetJobId(null));
        assertEquals("", PreferenceUtilsKt.getLiveMeetJobTag(null));
    }

    @Test
    public void pushesAfterASecondAndPollsUntilTheRoomIsStopped() throws Exception {
        String[] room = createRoom(false);
        open(room, true, false, false);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // Opening saves the room id and a tag, "normal" here, before any push has started.
        assertEquals(room[0], PreferenceUtilsKt.getLiveMeetJobId(null));
        assertEquals("normal", PreferenceUtilsKt.getLiveMeetJobTag(null));
        // The push starts about a second after opening, so at 1000 ms the pusher is PUSHED.
        advance(1000);
        assertEquals(AlivcLivePushStats.PUSHED, pusher().getCurrentStatus());
        // A further second lets the first stats arrive, giving the 800 kbps rate and the live
        // state and icon.
        advance(1000);
        assertEquals("800 kbps", text(R.id.tv_real_time_code_rate));
        assertEquals(activity.getString(R.string.live_module_live), text(R.id.tv_live_state));
        assertEquals(R.mipmap.icon_live_pause, icon(R.id.iv_play_state));

        // The room is stopped directly on the backend; within 5000 ms of polling the screen
        // notices and opens the force-close dialog.
        http("POST", "api/video/manager/livingStream/stop?id=" + room[0], null);
        advance(5000);
        AlertDialog forced = dialog("liveClose");
        assertEquals(activity.getString(R.string.live_module_force_close_msg),
                ((TextView) forced.findViewById(android.R.id.message)).getText().toString());
        assertFalse(pusher().getCurrentStatus() == AlivcLivePushStats.PUSHED);
        press("liveClose", AlertDialog.BUTTON_POSITIVE);
        assertEnded();
    }

    @Test
    public void aDeletedRoomIsReportedAsDeleted() throws Exception {
        // Id 424242 was never created, so the status poll reports the room deleted; portrait false
        // gives landscape.
        open(new String[]{"424242", "rtmp://127.0.0.1/live/424242"}, false, false, true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        advance(5000);
        assertEquals(activity.getString(R.string.live_module_force_delete_msg),
                ((TextView) dialog("liveClose").findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void turningToLandscapeKeepsThePushAndTheControlsInTheWindow() throws Exception {
        // A portrait phone size is set before opening, so adding "+land" afterwards is a real turn
        // to landscape.
        RuntimeEnvironment.setQualifiers("w360dp-h780dp-xhdpi");
        open(createRoom(false), false, false, false);
        advance(2000);
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        shadowOf(Looper.getMainLooper()).idle();
        // The same instance after the change shows the activity handles the configuration itself
        // instead of being recreated, which is why the push keeps running.
        assertTrue(controller.get() == activity);
        assertEquals(AlivcLivePushStats.PUSHED, pusher().getCurrentStatus());
        View window = activity.getWindow().getDecorView();
        assertTrue(window.getWidth() > window.getHeight());
        for (int id : new int[]{R.id.tv_close, R.id.iv_light_switch, R.id.iv_camera_switch}) {
            View view = activity.findViewById(id);
            int[] at = new int[2];
            view.getLocationInWindow(at);
            // Each control's rectangle must lie wholly inside the decor view in landscape.
            assertTrue(at[0] >= 0 && at[1] >= 0 && at[0] + view.getWidth() <= window.getWidth()
                    && at[1] + view.getHeight() <= window.getHeight());
        }
    }

    @Test
    public void controlsUpdateTheirIconsAndThePusher() throws Exception {
        open(createRoom(false), false, false, false);
        advance(2000);
        AlivcLivePusher pusher = pusher();
        activity.findViewById(R.id.iv_play_state).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AlivcLivePushStats.PAUSED, pusher.getCurrentStatus());
        assertEquals(R.mipmap.icon_live_play, icon(R.id.iv_play_state));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_pause_hint).getVisibility());
        assertEquals(activity.getString(R.string.live_module_live_pause), text(R.id.tv_live_state));
        online(false);
        activity.findViewById(R.id.iv_play_state).performClick();
        // While offline, pressing play only shows the network toast and the pusher stays PAUSED.
        assertEquals(activity.getString(R.string.live_module_network_exception_action_hint), ShadowToast.getTextOfLatestToast());
        assertEquals(AlivcLivePushStats.PAUSED, pusher.getCurrentStatus());
        online(true);
        activity.findViewById(R.id.iv_play_state).performClick();
        assertEquals(AlivcLivePushStats.PUSHED, pusher.getCurrentStatus());
        assertEquals(R.mipmap.icon_live_pause, icon(R.id.iv_play_state));

        activity.findViewById(R.id.iv_light_switch).performClick();
        assertEquals(R.mipmap.icon_light_open, icon(R.id.iv_light_switch));
        activity.findViewById(R.id.iv_camera_switch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After switching camera the light control is disabled and deselected, undoing the open
        // state set just before.
        assertFalse(activity.findViewById(R.id.iv_light_switch).isClickable());
        assertFalse(activity.findViewById(R.id.iv_light_switch).isSelected());

        View preview = activity.findViewById(R.id.sv_preview);
        // A touch at (100, 50) on the preview shows the focus marker.
        preview.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 100, 50, 0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_focus_hint).getVisibility());
        activity.findViewById(R.id.iv_auto_focus).performClick();
        assertEquals(R.mipmap.icon_focus_close, icon(R.id.iv_auto_focus));
    }

    @Test
    public void closingStopsNormalMeetingAndSmartRoomsOnTheBackend() throws Exception {
        // Each pair is {meeting, smart}: a normal room, a meeting and a smart room, each run in
        // turn inside this one test.
        boolean[][] kinds = {{false, false}, {true, false}, {false, true}};
        for (boolean[] kind : kinds) {
            String[] room = createRoom(kind[0]);
            open(room, true, kind[0], kind[1]);
            assertEquals(kind[0] ? "meeting" : kind[1] ? "smart" : "normal", PreferenceUtilsKt.getLiveMeetJobTag(null));
            advance(1000);
            // Reset so the toast check at the end reads only this round's toast.
            ShadowToast.reset();
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // Cancelling the close dialog opened by the back key must keep the screen open.
            press("liveClose", AlertDialog.BUTTON_NEGATIVE);
            assertFalse(activity.isFinishing());
            activity.findViewById(R.id.tv_close).performClick();
            press("liveClose", AlertDialog.BUTTON_POSITIVE);
            assertEnded();
            // A confirmed close while online stops the room on the backend for all three kinds.
            assertEquals("finish", roomState(room[0]));
            // Smart rooms end without a toast; the other kinds show the finish hint.
            assertEquals(kind[1] ? null : activity.getString(R.string.live_module_live_finish_hint), ShadowToast.getTextOfLatestToast());
            assertFalse(pusher().getCurrentStatus() == AlivcLivePushStats.PUSHED);
        }
    }

    @Test
    public void stoppingAMeetingWhoseIdIsNoNumberReportsAnException() throws Exception {
        open(createRoom(true), true, true, false);
        List<Object> events = new ArrayList<>();
        LivePushRequestHandler handler = new LivePushRequestHandler();
        handler.setOnResponseDataCallback(new SimpleLoadCallback<ResponseResult<Boolean>>() {
            public void loadSuccess(ResponseResult<Boolean> data) { events.add(data); }
            public void showLoading() { events.add("loading"); }
            public void loadFail(String message) { events.add(message); }
            public void loadException(Throwable throwable) { events.add(throwable); }
        });
        // "m-7" is no number, so the handler reports a NumberFormatException through
        // loadException.
        handler.stopMeet(activity, "m-7");
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one event: no loading, success or fail callback comes with the exception.
        assertEquals(1, events.size());
        assertTrue(events.get(0) instanceof NumberFormatException);
    }

    @Test
    public void offlineCloseEndsOnlyTheScreen() throws Exception {
        String[] room = createRoom(false);
        open(room, true, false, false);
        advance(1000);
        online(false);
        activity.findViewById(R.id.tv_close).performClick();
        press("liveClose", AlertDialog.BUTTON_POSITIVE);
        assertEnded();
        // Offline, the close still ends the screen, but no stop reaches the backend, so the room
        // stays "living".
        assertEquals("living", roomState(room[0]));
    }

    @Test
    public void lostConnectionRetriesAndACallPausesThePush() throws Exception {
        open(createRoom(false), true, false, false);
        advance(2000);
        online(false);
        // One second offline after the push started is enough for the error background and
        // disconnection state.
        advance(1000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_error_bg).getVisibility());
        assertEquals(activity.getString(R.string.live_module_live_network_disconnection), text(R.id.tv_live_state));
        // Retrying while still offline leaves the reconnect-failed state.
        press("liveNetwork", AlertDialog.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.live_module_live_network_reconnect_fail), text(R.id.tv_live_state));
        online(true);
        press("liveNetwork", AlertDialog.BUTTON_POSITIVE);
        // A retry once online closes the network dialog and shows the playing icon again.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("liveNetwork"));
        assertEquals(R.mipmap.icon_live_pause, icon(R.id.iv_play_state));

        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing call takes the pusher back to INIT and the rate label shows "0kbps".
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AlivcLivePushStats.INIT, pusher().getCurrentStatus());
        assertEquals("0kbps", text(R.id.tv_real_time_code_rate));
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // No looper idle is run here, so the push must resume while the idle call state is being
        // set.
        assertEquals(AlivcLivePushStats.PUSHED, pusher().getCurrentStatus());
    }
}
