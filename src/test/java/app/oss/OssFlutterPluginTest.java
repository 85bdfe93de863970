/*
 * Tests upload configs that the plugin keeps per id. init stores a config and opens an event
 * channel named UploadEvents_<id>. upload and resumeUpload send onProgress, onUploadSuccess or
 * onUploadFail maps on that channel. cancelWithFileId and cancelAll stop uploads. Uploads go
 * either to StubBackend or to a local socket that accepts connections and never answers, which
 * keeps an upload open long enough to cancel it. Events arrive on other threads, so the helpers
 * poll for them.
 */
package app.oss;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import backend.StubBackend;
import support.DartSide;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The OSS plugin's jobs, as Dart drives them through MainActivity's engine. */
@RunWith(RobolectricTestRunner.class)
public class OssFlutterPluginTest {
    /**
     * Control channel name. The event channel names are built separately in initAndListen.
     */
    private static final String CHANNEL = "mix.galnetra.com/Oss";

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    private StubBackend backend;
    private DartSide dart;

    @Before
    public void start() throws IOException {
        backend = new StubBackend();
        dart = new DartSide();
    }

    @After
    public void stop() {
        backend.stop();
    }

    @Test
    public void uploadSendsProgressThenSuccessAndTheServerHoldsTheFile() throws IOException {
        // 100 KiB through the plain upload; resumeUpload gets 600 KiB, and both must reach the
        // server byte for byte.
        uploadAndCheck("upload", 100 * 1024);
    }

    @Test
    public void resumeUploadSendsTheFileInParts() throws IOException {
        uploadAndCheck("resumeUpload", 600 * 1024);
    }

    @Test
    public void cancelDuringAnUploadFailsItAsCancelled() throws IOException {
        File file = file(1024);
        List<Socket> held = Collections.synchronizedList(new ArrayList<>());
        // Port 0 picks any free port. Binding to loopback keeps the server local to the test.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            Thread accepting = new Thread(() -> {
                try {
                    // Connections are accepted and held, never read or answered, so the upload
                    // stalls until it is cancelled. The list's size counts the connections.
                    while (true) {
                        held.add(silent.accept());
                    }
                } catch (IOException closed) {
                    // the test is over
                }
            });
            // A daemon thread cannot keep the JVM alive. Closing the server socket when the try
            // ends throws IOException, which ends the loop.
            accepting.setDaemon(true);
            accepting.start();
            String endPoint = "http://127.0.0.1:" + silent.getLocalPort() + "/";

            List<Object> first = initAndListen("c1", endPoint);
            dart.call(CHANNEL, "upload", upload("c1", file.getPath(), "f1"));
            // Waiting for the connection puts the cancel in the middle of an upload. A timeout
            // here is not checked, and the test goes on.
            DartSide.waitFor(() -> held.size() == 1, 5000);
            dart.call(CHANNEL, "cancelWithFileId", Collections.singletonMap("id", "c1"));
            assertCancelled(first, "f1");

            // A second config, c2, on the same silent endpoint shows that cancelAll also reaches a
            // resumed upload.
            List<Object> second = initAndListen("c2", endPoint);
            dart.call(CHANNEL, "resumeUpload", upload("c2", file.getPath(), "f2"));
            DartSide.waitFor(() -> held.size() == 2, 5000);
            dart.call(CHANNEL, "cancelAll", null);
            assertCancelled(second, "f2");
        }
    }

    @Test
    public void aMissingFileFailsWithItsMessageAndAnUnknownIdIsIgnored() throws IOException {
        // An id with no config still answers success and sends no events.
        assertEquals("success", dart.call(CHANNEL, "upload", upload("unknown", file(10).getPath(), "f0")).kind);
        assertEquals("success", dart.call(CHANNEL, "cancelWithFileId", Collections.singletonMap("id", "unknown")).kind);

        List<Object> events = initAndListen("m1", backend.baseUrl());
        dart.call(CHANNEL, "upload", upload("m1", "/no/such/file.mp4", "f3"));
        Map<?, ?> failure = last(events, "onUploadFail");
        assertEquals("f3", failure.get("fileId"));
        assertEquals(false, failure.get("isCancelled"));
        // The message ends with the path, three spaces and "null".
        assertTrue(String.valueOf(failure.get("errMsg")), ((String) failure.get("errMsg")).endsWith("/no/such/file.mp4   null"));
    }

    @Test
    public void cancelAllPassesOverAConfigThatNeverUploadedAndClearsIt() throws IOException {
        List<Object> events = initAndListen("n1", backend.baseUrl());
        // cancelAll also clears a config that never uploaded, so the later upload on n1 sends
        // nothing.
        assertEquals("success", dart.call(CHANNEL, "cancelAll", null).kind);
        dart.call(CHANNEL, "upload", upload("n1", file(10).getPath(), "f4"));
        // A condition that never holds makes this a plain 300 ms wait.
        DartSide.waitFor(() -> false, 300);
        assertTrue(events.isEmpty());
    }

    private void uploadAndCheck(String method, int size) throws IOException {
        File file = file(size);
        List<Object> events = initAndListen("1", backend.baseUrl());
        assertEquals("success", dart.call(CHANNEL, method, upload("1", file.getPath(), "f1")).kind);

        Map<?, ?> success = last(events, "onUploadSuccess");
        assertEquals("f1", success.get("fileId"));
        // The event just before success is a progress of exactly 1.0.
        Map<?, ?> progress = (Map<?, ?>) events.get(events.size() - 2);
        assertEquals("onProgress", progress.get("event"));
        assertEquals(1.0, progress.get("progress"));
        // The object is stored under bucketName, then uploadDir, then ossFileName.
        byte[] stored = new URL(backend.baseUrl() + "bucket/dir/a.bin").openStream().readAllBytes();
        assertArrayEquals(Files.readAllBytes(file.toPath()), stored);
    }

    private List<Object> initAndListen(String id, String endPoint) {
        Map<String, Object> config = new HashMap<>();
        config.put("id", id);
        config.put("endPoint", endPoint);
        config.put("bucketName", "bucket");
        config.put("accessKeyId", "key");
        config.put("accessKeySecret", "secret");
        config.put("securityToken", "token");
        config.put("uploadDir", "dir/");
        assertEquals(true, dart.call(CHANNEL, "init", config).value);
        // The event channel is listened to only after init has created it.
        return dart.listen("mix.galnetra.com/Oss/UploadEvents_" + id, null);
    }

    private static Map<String, Object> upload(String id, String filePath, String fileId) {
        Map<String, Object> args = new HashMap<>();
        args.put("id", id);
        args.put("ossFileName", "a.bin");
        args.put("filePath", filePath);
        args.put("fileId", fileId);
        return args;
    }

    private File file(int size) throws IOException {
        byte[] bytes = new byte[size];
        // Seeding with the size makes the content repeatable for each size.
        new Random(size).nextBytes(bytes);
        File file = folder.newFile();
        Files.write(file.toPath(), bytes);
        return file;
    }

    /** Waits for the event named; it must be the last one. */
    private static Map<?, ?> last(List<Object> events, String event) {
        // Waits up to 10 s for the event to appear anywhere, then requires it to be the last one.
        // The result of waitFor is ignored, so a timeout shows up in the assertions that follow.
        DartSide.waitFor(() -> events.stream().anyMatch(e -> event.equals(((Map<?, ?>) e).get("event"))), 10000);
        Map<?, ?> last = (Map<?, ?>) events.get(events.size() - 1);
        assertEquals(event, last.get("event"));
        return last;
    }

    private static void assertCancelled(List<Object> events, String fileId) {
        Map<?, ?> failure = last(events, "onUploadFail");
        assertEquals(fileId, failure.get("fileId"));
        // isCancelled true tells a cancel apart from a failure such as a missing file.
        assertEquals(true, failure.get("isCancelled"));
    }
}
