// Stand-in for the OSS server: objects stored in memory by bucket and key at /<bucket>/<key>.
// PUT stores the body; GET answers it. A multipart upload: POST ?uploads answers a new upload id,
// PUT ?partNumber=N&uploadId=ID stores a part, POST ?uploadId=ID joins the parts in order into the
// object. The credentials are not checked.
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;

public final class OssRoutes {
    private OssRoutes() {
    }

    public static void install(StubBackend backend) {
        Map<String, byte[]> objects = new ConcurrentHashMap<>();
        Map<String, Map<Integer, byte[]>> uploads = new ConcurrentHashMap<>();
        backend.route("/", exchange -> {
            String object = exchange.getRequestURI().getPath().substring(1);
            String method = exchange.getRequestMethod();
            Map<String, String> query = StubBackend.query(exchange);
            String uploadId = query.get("uploadId");
            Map<Integer, byte[]> parts = uploadId == null ? null : uploads.get(uploadId);
            if (uploadId != null && parts == null) {
                error(exchange, 404, "NoSuchUpload");
            } else if ("POST".equals(method) && query.containsKey("uploads")) {
                String id = UUID.randomUUID().toString();
                uploads.put(id, new ConcurrentSkipListMap<>());
                // The upload id comes back as bare text here, where the OSS service answers an XML
                // document holding the UploadId.
                StubBackend.respond(exchange, 200, "text/plain", id.getBytes(StandardCharsets.UTF_8));
            } else if ("PUT".equals(method) && parts != null && query.containsKey("partNumber")) {
                parts.put(Integer.parseInt(query.get("partNumber")), StubBackend.body(exchange));
                StubBackend.respond(exchange, 200, "text/plain", new byte[0]);
            } else if ("POST".equals(method) && parts != null) {
                ByteArrayOutputStream joined = new ByteArrayOutputStream();
                for (byte[] part : parts.values()) {
                    joined.write(part);
                }
                objects.put(object, joined.toByteArray());
                uploads.remove(uploadId);
                StubBackend.respond(exchange, 200, "text/plain", new byte[0]);
            } else if ("PUT".equals(method) && uploadId == null) {
                objects.put(object, StubBackend.body(exchange));
                StubBackend.respond(exchange, 200, "text/plain", new byte[0]);
            } else if ("GET".equals(method)) {
                byte[] stored = objects.get(object);
                if (stored == null) {
                    error(exchange, 404, "NoSuchKey");
                } else {
                    StubBackend.respond(exchange, 200, "application/octet-stream", stored);
                }
            } else {
                error(exchange, 405, "MethodNotAllowed");
            }
        });
    }

    private static void error(HttpExchange exchange, int status, String code) throws IOException {
        StubBackend.respond(exchange, status, "text/plain", code.getBytes(StandardCharsets.UTF_8));
    }
}
