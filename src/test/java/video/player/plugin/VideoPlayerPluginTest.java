/*
 * Drives the video player plugin's method channel from the Dart end, through a DartSide that
 * launches MainActivity. The tests check the replies, the events pushed on per-player and shared
 * event channels, and the files written. Each test gets a fresh activity and a 500 ms test tone
 * WAV in a temporary folder. window builds a JSON window around that tone, create and player wrap
 * the create call and the per-texture calls, and map builds argument and expected maps from
 * alternating keys and values.
 */
package video.player.plugin;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import support.DartSide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The jobs of mix.galnetra.com/videoPlayer, through MainActivity's registration. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerPluginTest {
    private static final String CHANNEL = "mix.galnetra.com/videoPlayer";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private DartSide dart;
    private String wav;

    @Before
    public void start() throws IOException {
        dart = new DartSide();
        // The tone is 500 ms long, longer than the 200 ms cut each window takes from it.
        wav = tone(500);
    }

    @Test
    public void playerPlaysItsWindowUntilDisposed() {
        long id = create(window(300));
        // The per-player event channel is the base name plus /videoEvents and the texture id with
        // no separator, e.g. .../videoEvents3. The first event must carry the window's 300 ms and
        // its config size.
        List<Object> events = dart.listen(CHANNEL + "/videoEvents" + id, null);
        assertEquals(map("event", "initialized", "duration", 300L, "width", 720, "height", 1280), events.get(0));

        // play answers success with a null value, which Reply.toString prints as "success null".
        assertEquals("success null", player("play", id).toString());
        // Playing the 300 ms window to its end adds a second event, completed, after which
        // position reads the full 300 ms.
        assertTrue(DartSide.waitFor(() -> events.size() == 2, 3000));
        assertEquals(map("event", "completed"), events.get(1));
        assertEquals(300L, player("position", id).value);
        // seekTo takes its target in ms in the location argument.
        player("seekTo", id, "location", 100);
        assertEquals(100L, player("position", id).value);
        for (String method : Arrays.asList("pause", "refresh")) {
            assertEquals(method, "success", player(method, id).kind);
        }
        player("setLooping", id, "looping", true);
        player("changeVolumes", id, "volumeMap", map(0, 1.0, 5000, 0.5));
        // Attach views, subtitles and audios go as lists of JSON strings; each add, set and del
        // variant only has to answer success here.
        String attach = "{\"type\":\"PICTURE\",\"viewId\":9,\"attachTime\":0,\"showDuration\":800}";
        for (String method : Arrays.asList("addAttachMediaViews", "setAttachMediaViews", "delAttachMediaViews")) {
            assertEquals(method, "success", player(method, id, "mediaViewList", Collections.singletonList(attach)).kind);
        }
        assertEquals("success", player("addAttachMediaView", id, "mediaView", attach).kind);
        String subtitle = "{\"viewId\":3,\"attachTime\":0,\"detachTime\":200,\"mixSubtitle\":{\"text\":\"hi\"}}";
        for (String method : Arrays.asList("addMixSubtitleViews", "setMixSubtitleViews", "delMixSubtitleViews")) {
            assertEquals(method, "success", player(method, id, "mixSubtitleList", Collections.singletonList(subtitle)).kind);
        }
        String audio = "{\"viewId\":4,\"mediaUrl\":\"" + wav + "\"}";
        for (String method : Arrays.asList("addAudios", "setAudios", "delAudios")) {
            assertEquals(method, "success", player(method, id, "audioList", Collections.singletonList(audio)).kind);
        }
        assertEquals("success", player("resetSubtitles", id, "window", window(300)).kind);
        // The codec keeps Integer and Long apart, so the expected map must use 500L and 720 as the
        // plugin sends them or the map comparison fails. reset answers the new window's duration
        // and size.
        assertEquals(map("duration", 500L, "width", 720, "height", 1280),
                player("reset", id, "window", window(500), "pause", true, "position", 0).value);

        assertEquals("success", player("dispose", id).kind);
        // After dispose the texture id is unknown, so calls on it answer an error whose code and
        // message Reply.toString joins.
        DartSide.Reply gone = player("play", id);
        assertEquals("error Unknown textureId: No video player associated with texture id " + id, gone.toString());
    }

    @Test
    public void initDisposesEveryPlayer() {
        long first = create(window(300));
        long second = create(window(300));
        // After init, pause on either earlier texture id answers an error, so no player survives
        // it.
        assertEquals("success", dart.call(CHANNEL, "init", null).kind);
        assertEquals("error", player("pause", first).kind);
        assertEquals("error", player("pause", second).kind);
    }

    @Test
    public void combineWritesItsOutputAndCancelEndsItWithoutSuccess() throws IOException {
        File output = new File(folder.getRoot(), "out.mp4");
        // combineCreate answers an id that names the combine's own event channel,
        // .../combineEvents<id>.
        Object id = dart.call(CHANNEL, "combineCreate", map("window", window(300), "combinePath", output.getPath())).value;
        List<Object> events = dart.listen(CHANNEL + "/combineEvents" + id, null);
        // Success is waited for first; the progress event of 1.0 and the output file are checked
        // only after it.
        assertTrue(DartSide.waitFor(() -> events.contains(map("event", "success")), 5000));
        assertTrue(events.contains(map("event", "progress", "progress", 1.0)));
        assertTrue(output.exists());

        File cancelled = new File(folder.getRoot(), "cancelled.mp4");
        Object next = dart.call(CHANNEL, "combineCreate", map("window", window(300), "combinePath", cancelled.getPath())).value;
        List<Object> ends = dart.listen(CHANNEL + "/combineEvents" + next, null);
        // Cancelled right after listening; the test then expects a failure event, no success and
        // no output file.
        dart.call(CHANNEL, "cancelCombine", map("combineId", next));
        assertTrue(DartSide.waitFor(() -> ends.contains(map("event", "failure")), 5000));
        assertTrue(!ends.contains(map("event", "success")) && !cancelled.exists());
    }

    @Test
    public void capturesExtractsAndMeasuresOnTheirEventChannels() {
        // Listening starts before the jobs so no event is missed; these three channel names carry
        // no id, so every job of a kind shares one.
        List<Object> captures = dart.listen(CHANNEL + "/captureFrame", null);
        List<Object> extracts = dart.listen(CHANNEL + "/audioExtractEvent", null);
        List<Object> volumes = dart.listen(CHANNEL + "/audioVolumesEvent", null);
        String picture = new File(folder.getRoot(), "frame.png").getPath();
        dart.call(CHANNEL, "captureFrame", map("mediaUrl", wav, "picUrl", picture, "position", 100,
                "x", 0, "y", 0, "width", 64, "height", 36, "captureId", 7));
        String audio = new File(folder.getRoot(), "cut.wav").getPath();
        dart.call(CHANNEL, "startExtractAudioWithId", map("videoPath", wav, "outputAudioPath", audio,
                "cutStartTime", 100, "cutEndTime", 300, "identifier", 9));
        // getAudioVolumes answers at once whether the file could be read; the volumes arrive later
        // as a double array on the volumes channel.
        assertEquals(true, dart.call(CHANNEL, "getAudioVolumes", map("audioPath", wav)).value);
        assertEquals(false, dart.call(CHANNEL, "getAudioVolumes", map("audioPath", "missing.wav")).value);
        assertTrue(DartSide.waitFor(() -> !captures.isEmpty() && !extracts.isEmpty() && !volumes.isEmpty(), 5000));

        // captureId and identifier were sent as Integer but are expected back as Long.
        assertEquals(map("captureId", 7L, "snapshotUrl", picture, "event", "success"), captures.get(0));
        assertTrue(new File(picture).length() > 0);
        assertEquals(map("event", "audioExtract", "message", "success", "identifier", 9L), extracts.get(0));
        assertTrue(new File(audio).length() > 0);
        assertTrue(volumes.get(0) instanceof double[]);

        String cover = new File(folder.getRoot(), "cover.png").getPath();
        assertEquals(true, dart.call(CHANNEL, "makeCoverWithMixWindow", map("window", window(300), "outputPath", cover, "snapshotTime", 0)).value);
        assertTrue(new File(cover).length() > 0);
    }

    @Test
    public void extractsAndVolumesBeforeDartListensAreDropped() {
        String audio = new File(folder.getRoot(), "early.wav").getPath();
        dart.call(CHANNEL, "startExtractAudioWithId", map("videoPath", wav, "outputAudioPath", audio,
                "cutStartTime", 100, "cutEndTime", 300, "identifier", 9));
        assertEquals(true, dart.call(CHANNEL, "getAudioVolumes", map("audioPath", wav)).value);
        assertTrue(DartSide.waitFor(() -> new File(audio).length() > 0, 5000));
        DartSide.waitFor(() -> false, 500);
    }

    @Test
    public void probesAndSettingsReply() throws IOException {
        // The probe reports the tone's 500 ms; a WAV has no picture, so width, height, rotation
        // and fps are expected as zero.
        assertEquals(500L, dart.call(CHANNEL, "getMediaDuration", map("mediaUrl", wav)).value);
        assertEquals(map("width", 0, "height", 0, "duration", 500L, "rotation", 0, "alpha", false, "fps", 0f),
                dart.call(CHANNEL, "getMediaInfo", map("mediaPath", wav)).value);
        assertEquals("success null", dart.call(CHANNEL, "initMixConfig", map("hwDecode", true, "hwEncode", false)).toString());
        assertEquals("success null", dart.call(CHANNEL, "initMixLog", map("logDir", folder.getRoot().getPath(), "logSuffix", "log", "crashPath", "crash")).toString());
        assertEquals(true, dart.call(CHANNEL, "setOrUpdateFontMap", map("fontMap", map("Sans", "sans.ttf"))).value);

        // An empty script file is all initSvgRender and reloadRender are given, and both are
        // expected to answer true.
        File script = folder.newFile("render.js");
        String image = new File(folder.getRoot(), "svg.png").getPath();
        Map<String, Object> capture = map("svgString", "<svg width=\"20\" height=\"10\"/>", "imagePath", image, "seekTime", 0);
        assertEquals(true, dart.call(CHANNEL, "initSvgRender", map("renderUrl", script.getPath())).value);
        assertEquals(true, dart.call(CHANNEL, "reloadRender", map("renderUrl", script.getPath())).value);
        assertEquals(true, dart.call(CHANNEL, "createSvgFile", map("js", "render()")).value);
        assertEquals(true, dart.call(CHANNEL, "captureSvgImage", capture).value);
        assertTrue(new File(image).length() > 0);
    }

    /**
     * The textureId is read through Number, so an Integer or a Long in the reply both work.
     */
    private long create(String window) {
        Map<?, ?> reply = (Map<?, ?>) dart.call(CHANNEL, "create", map("window", window)).value;
        return ((Number) reply.get("textureId")).longValue();
    }

    /**
     * player("seekTo", id, "location", 100) sends {location=100, textureId=id}.
     */
    private DartSide.Reply player(String method, long textureId, Object... more) {
        Map<String, Object> arguments = map(more);
        arguments.put("textureId", textureId);
        return dart.call(CHANNEL, method, arguments);
    }

    /** A window whose video is a clip of the test tone and a picture, in a nested group, ending at end ms. */
    private String window(long end) {
        // The video is a clip of the tone with cutEndTs 200, followed in a nested group by a
        // picture from 200 ms to end, so window(300) shows the picture for 100 ms.
        return "{\"config\":{\"width\":720,\"height\":1280,\"fps\":25},\"video\":{\"type\":\"GROUP\",\"views\":["
                + "{\"type\":\"VIDEO\",\"viewId\":1,\"mediaUrl\":\"" + wav + "\",\"mediaDuration\":500,\"cutEndTs\":200},"
                + "{\"type\":\"GROUP\",\"views\":[{\"type\":\"PICTURE\",\"viewId\":2,\"attachTime\":200,\"showDuration\":" + (end - 200) + "}]}]},"
                + "\"audios\":[]}";
    }

    @SuppressWarnings("unchecked")
    private static <K> Map<K, Object> map(Object... keysAndValues) {
        // Keys and values alternate; an odd count throws on the last key. HashMap equality ignores
        // order, so expected maps compare by content only.
        Map<K, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((K) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** A 16-bit mono 8 kHz WAV of a square wave at half scale, millis long. */
    private String tone(int millis) throws IOException {
        // 8 kHz gives 8 samples a ms, so 500 ms is 4000 samples and 8000 data bytes after the
        // 44-byte header.
        int samples = 8 * millis;
        ByteBuffer file = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is the file length less 8 (36 plus the data bytes); the fmt chunk says
        // PCM, mono, 8000 Hz, 16000 bytes a second, 2-byte blocks and 16 bits.
        file.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            // Eight samples high and then eight low make a 16-sample period, a 500 Hz square wave
            // at 8 kHz; 16384 is half the 16-bit range.
            file.putShort((short) (i % 16 < 8 ? 16384 : -16384));
        }
        File wavFile = folder.newFile("tone.wav");
        try (FileOutputStream out = new FileOutputStream(wavFile)) {
            out.write(file.array());
        }
        return wavFile.getPath();
    }
}
