/*
 * Robolectric tests for the screen that creates a live room. Before each test a local StubBackend
 * is started and its base URL goes into Constants.testBaseUrl. The Flutter channel call
 * "pushToNativePage" with page "liveCreate" is then made through DartSide, and the activity is
 * built from the intent that call started, with camera, audio and storage permissions already
 * granted. Each test picks controls, types a name and confirms, then checks either the push
 * screen's intent extras or the latest toast. The backend is stopped after every test.
 */
package com.galnetra.magic.liveModule;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import backend.StubBackend;
import network.Constants;
import support.DartSide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveCreateActivityTest {
    private StubBackend backend;
    private LiveCreateActivity activity;

    /** Flutter opens the page; the started screen is then run. */
    @Before
    public void open() throws Exception {
        backend = new StubBackend();
        // Set before the page is opened, so anything reading it while the activity is created sees
        // this test's backend.
        Constants.testBaseUrl = backend.baseUrl();
        DartSide dart = new DartSide();
        Map<String, Object> args = new HashMap<>();
        args.put("pageUrl", "liveCreate");
        args.put("args", new HashMap<>());
        // The handler must answer "success", and the intent it started must target
        // LiveCreateActivity, so a routing change fails here rather than in a test body.
        assertEquals("success", dart.call("com.galnetra.magic/flutter_mgc_util", "pushToNativePage", args).value);
        Intent intent = DartSide.nextStartedActivity();
        assertEquals(LiveCreateActivity.class.getName(), intent.getComponent().getClassName());
        // Granted before setup() so the activity sees the permissions as held from its first
        // lifecycle step.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(LiveCreateActivity.class, intent).setup().get();
    }

    @After
    public void stop() {
        backend.stop();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Returns the intent of the next started activity, or null when only a toast appeared or
     * nothing came within 5000 ms; a null then fails the caller's assertions on the push intent.
     */
    private Intent confirm(String name) {
        ((EditText) activity.findViewById(R.id.et_live_name)).setText(name);
        click(R.id.tv_comfirm);
        Intent[] started = new Intent[1];
        // A one-element array lets the lambda keep the intent it polled, since a lambda can only
        // capture effectively final locals.
        DartSide.waitFor(() -> (started[0] = DartSide.nextStartedActivity()) != null || ShadowToast.getLatestToast() != null, 5000);
        return started[0];
    }

    @Test
    public void normalLiveOpensThePushScreenWithTheCreatedRoom() {
        click(R.id.tv_portrait);
        Intent push = confirm("Launch");
        assertEquals("com.galnetra.magic.liveModule.LivePushActivity", push.getComponent().getClassName());
        // The portrait choice arrives as orientation true, while the meeting test, which leaves
        // portrait unpicked, expects false.
        assertTrue(push.getBooleanExtra("orientation", false));
        String id = push.getStringExtra("id");
        // The push URL ending in "/live/" plus the returned id ties the stream to the room the
        // backend created.
        assertTrue(push.getStringExtra("push_url").endsWith("/live/" + id));
        assertFalse(push.getBooleanExtra("meet_flag", true));
    }

    @Test
    public void meetingOpensThePushScreenAsAMeeting() {
        click(R.id.tv_meeting);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_meeting_container).getVisibility());
        // Press conference and speech act as a pair of choices: picking one leaves the other
        // unselected.
        click(R.id.tv_press_conference);
        assertTrue(activity.findViewById(R.id.tv_press_conference).isSelected());
        assertFalse(activity.findViewById(R.id.tv_speech).isSelected());
        Intent push = confirm("Town hall");
        assertFalse(push.getBooleanExtra("orientation", true));
        assertTrue(push.getBooleanExtra("meet_flag", false));
        assertTrue(push.getStringExtra("push_url").endsWith("/live/" + push.getStringExtra("id")));
    }

    @Test
    public void emptyNameFailureAndBack() {
        assertNull(confirm(""));
        // An empty name is refused by the screen itself, so no request is made and no screen
        // starts.
        assertEquals(activity.getString(R.string.live_module_name_empty_tip), ShadowToast.getTextOfLatestToast());
        // Cleared so the next toast check reads the backend's message and not this one.
        ShadowToast.reset();
        // Spaces pass the screen's check; the backend refuses them and its message is shown.
        assertNull(confirm("   "));
        // This text comes from the backend's error response, not from the app's string resources.
        assertEquals("The room needs a name", ShadowToast.getTextOfLatestToast());
        click(R.id.iv_back);
        assertTrue(activity.isFinishing());
    }
}
