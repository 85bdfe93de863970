/*
 * Tests the media and utility plugin's method-channel handlers through DartSide. The handlers
 * covered are: music listing sent over an event channel, a daily log file, calendar subscriptions,
 * the soft keyboard, video rows saved to the media store, media metadata, the APK install flow
 * through the unknown-sources permission, native page routing, unknown methods, and activity
 * recreation. Content providers are replaced by TableProvider tables installed under an authority,
 * and metadata is supplied through Robolectric's shadow retriever. Replies are read from a
 * DartSide.Reply's value or kind.
 */
package app.media.flutter;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import support.DartSide;
import support.TableProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FlutterMgcPluginTest {
    /**
     * The event channel used for music lists is this name plus "/eventChannel".
     */
    private static final String CHANNEL = "com.galnetra.magic/flutter_mgc_util";
    private final Application app = RuntimeEnvironment.getApplication();
    private DartSide dart;

    @Before
    public void launch() {
        dart = new DartSide();
    }

    /**
     * Alternating names and values into a map. An odd count or a name that isn't a String throws.
     */
    private static Map<String, Object> args(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /**
     * One audio row. Duration is in milliseconds and _data is the path the plugin reports back.
     */
    private static ContentValues music(String name, long duration) {
        ContentValues row = new ContentValues();
        row.put("_display_name", name);
        row.put("artist", "someone");
        row.put("duration", duration);
        row.put("_data", "/music/" + name);
        row.put("date_added", 1L);
        row.put("date_modified", 2L);
        row.put("_size", 3000L);
        return row;
    }

    @Test
    public void getMusicListSendsLongMusicOnTheEventChannel() {
        // A table provider under the "media" authority answers the plugin's queries from the rows
        // in its "external" table.
        TableProvider media = TableProvider.install("media");
        media.rows("external").add(music("song.mp3", 180000L));
        // At 900 ms this row is left out of the list while the 180000 ms row stays in. The row
        // with a null name is also left out, so no "/music/null" appears.
        media.rows("external").add(music("ding.mp3", 900L));
        media.rows("external").add(music(null, 180000L));

        // The test listens before calling, so an event sent right away is not missed.
        List<Object> events = dart.listen(CHANNEL + "/eventChannel", null);
        // The call answers true at once. The list arrives later on the event channel, hence the
        // wait.
        assertEquals(true, dart.call(CHANNEL, "getMusicList", null).value);
        assertTrue(DartSide.waitFor(() -> !events.isEmpty(), 5000));
        String json = (String) events.get(0);
        assertTrue(json, json.contains("\"name\":\"song.mp3\"") && json.contains("/music/song.mp3"));
        assertFalse(json, json.contains("ding.mp3") || json.contains("/music/null"));
    }

    @Test
    public void flutterLogAppendsToTheDayFile() throws Exception {
        // With the storage permission granted, the log is written under the external files dir in
        // Log/, one file per day.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The key "levle" is what the handler reads. warn and info come out as w and i, and an
        // unknown level like loud writes nothing.
        dart.call(CHANNEL, "flutterLog", args("levle", "warn", "msg", "first line"));
        dart.call(CHANNEL, "flutterLog", args("levle", "info", "msg", "second line"));
        dart.call(CHANNEL, "flutterLog", args("levle", "loud", "msg", "dropped line"));
        File file = new File(app.getExternalFilesDir(null), "Log/"
                + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "_magic_log.txt");
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("w    MAGIC_APP    first line") && text.contains("i    MAGIC_APP    second line"));
        assertFalse(text.contains("dropped line"));
    }

    @Test
    public void subscribeLiveAddsAndDeletesTheCalendarEvent() {
        TableProvider calendar = TableProvider.install("com.android.calendar");
        // Start and end are epoch milliseconds. previousMinutes becomes the reminder's minutes.
        Object id = dart.call(CHANNEL, "subscribeLive", args("liveStartTime", 1893456000000L,
                "liveEndTime", 1893459600000L, "liveTitle", "Launch", "liveDescription", "room",
                "previousMinutes", 10)).value;
        assertEquals(1, calendar.rows("events").size());
        assertEquals("Launch", calendar.rows("events").get(0).getAsString("title"));
        assertEquals(10, (int) calendar.rows("reminders").get(0).getAsInteger("minutes"));
        // The reply is the new event's _id as a String, which deleteSubscribeLive takes back.
        assertEquals(String.valueOf(calendar.rows("events").get(0).getAsLong("_id")), id);

        assertEquals(true, dart.call(CHANNEL, "deleteSubscribeLive", args("eventId", id)).value);
        assertTrue(calendar.rows("events").isEmpty());

        // Without a start time the subscription fails with false, and a delete without an eventId
        // does the same.
        assertEquals(false, dart.call(CHANNEL, "subscribeLive", args("liveTitle", "no start")).value);
        assertEquals(false, dart.call(CHANNEL, "deleteSubscribeLive", args()).value);
    }

    @Test
    public void keyboardIsShownAndHiddenOnTheDecorView() {
        // Getting the decor view creates it, since the keyboard calls act on that view.
        dart.activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        dart.call(CHANNEL, "showKeyboard", null);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        dart.call(CHANNEL, "hideKeyboard", null);
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void saveToPhotoAlbumInsertsTheVideoRowForAnExistingFile() throws Exception {
        File video = new File(app.getCacheDir(), "clip.mp4");
        Files.write(video.toPath(), new byte[]{1, 2, 3});
        assertEquals(1, dart.call(CHANNEL, "saveToPhotoAlbumWithPath", args("videoPath", video.getPath(),
                "videoWidth", 720, "videoHeight", 1280, "duration", 5000)).value);
        // A path with no file still answers 1, but the query below finds only the one row for
        // clip.mp4.
        assertEquals(1, dart.call(CHANNEL, "saveToPhotoAlbumWithPath", args("videoPath", "/none.mp4")).value);

        // The row lands in the video table that Robolectric's content resolver keeps.
        try (Cursor rows = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DURATION,
                        MediaStore.MediaColumns.HEIGHT}, null, null, null)) {
            assertEquals(1, rows.getCount());
            rows.moveToFirst();
            assertEquals("clip.mp4", rows.getString(0));
            assertEquals(5000L, rows.getLong(1));
            // videoHeight becomes the row's height column.
            assertEquals(1280, rows.getInt(2));
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void getMediaInfoReadsTheVideoMetadata() {
        // Shadow metadata is keyed by path and given as strings. The reply turns them into
        // numbers.
        ShadowMediaMetadataRetriever.addMetadata("/v.mp4", MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
        ShadowMediaMetadataRetriever.addMetadata("/v.mp4", MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080");
        ShadowMediaMetadataRetriever.addMetadata("/v.mp4", MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90");
        ShadowMediaMetadataRetriever.addMetadata("/v.mp4", MediaMetadataRetriever.METADATA_KEY_DURATION, "4200");
        Map<String, Object> info = (Map<String, Object>) dart.call(CHANNEL, "getMediaInfo",
                args("mediaPath", "/v.mp4", "isVideo", true)).value;
        // Map equality checks the boxed types, so width, height, rotation and duration must come
        // back as Integers.
        assertEquals(args("width", 1920, "height", 1080, "rotation", 90, "duration", 4200), info);
    }

    @Test
    public void installApkAsksForThePermissionThenInstallsOnItsResult() throws Exception {
        File apk = new File(app.getCacheDir(), "update.apk");
        Files.write(apk.toPath(), new byte[]{1});
        Map<String, Object> install = args("filePath", apk.getPath(), "appId", "com.galnetra.magic");

        // "Success" is the immediate reply, even though the install waits for the permission.
        assertEquals("Success", dart.call(CHANNEL, "installApk", install).value);
        // The permission is asked for through startActivityForResult with the
        // manage-unknown-sources action.
        Intent ask = shadowOf(dart.activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, ask.getAction());

        // The grant must be in place before the result is delivered, because the result handler
        // checks it.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(dart.activity).receiveResult(ask, Activity.RESULT_OK, null);
        Intent view = shadowOf(dart.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/vnd.android.package-archive", view.getType());
        // The APK is offered through a content URI whose authority is the appId plus
        // ".fileprovider".
        assertEquals("com.galnetra.magic.fileprovider", view.getData().getAuthority());
    }

    @Test
    public void installApkFailuresReachDartAsErrors() {
        DartSide.Reply missing = dart.call(CHANNEL, "installApk", args("filePath", "/none.apk", "appId", "x"));
        // A missing file reaches Dart with the exception's simple name as the value.
        assertEquals("FileNotFoundException", missing.value);
        assertEquals("error", dart.call(CHANNEL, "installApk", args()).kind);
    }

    @Test
    public void pushToNativePageCallsTheRegisteredPage() {
        Map<String, Object> seen = new HashMap<>();
        // Registers through the Kotlin companion. The lambda returns Unit.INSTANCE because it
        // stands in for a Kotlin function.
        PageRegistry.Companion.registerPage("testPage", (context, pageArgs) -> {
            seen.putAll(pageArgs);
            return Unit.INSTANCE;
        });
        assertEquals("success", dart.call(CHANNEL, "pushToNativePage",
                args("pageUrl", "testPage", "args", args("id", 7))).value);
        assertEquals(args("id", 7), seen);

        // An unregistered page still answers success but starts no activity.
        assertEquals("success", dart.call(CHANNEL, "pushToNativePage", args("pageUrl", "unknownPage", "args", args())).value);
        assertNull(DartSide.nextStartedActivity());
    }

    @Test
    public void unknownMethodsAreNotImplemented() {
        assertEquals("notImplemented", dart.call(CHANNEL, "noSuchMethod", null).kind);
        // flutterLog with no arguments still answers true.
        assertEquals(true, dart.call(CHANNEL, "flutterLog", args()).value);
    }

    @Test
    public void theActivityCanBeRecreated() {
        // Recreating gives a new activity instance, while dart.activity keeps the old one.
        dart.controller.recreate();
        assertNotSame(dart.activity, dart.controller.get());
    }
}
