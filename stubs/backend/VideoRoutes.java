// Stand-in for the app backend's recording paths: the subtitle pages of a media (read from the
// video_subtitles.json data file beside this class), a thumbnail image for a video url and time,
// the HLS address of a live stream, and the materials cut from a media, kept in memory.
package backend;

import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.imageio.ImageIO;

public final class VideoRoutes {
    /** Subtitle lines in one page. */
    public static final int PAGE_SIZE = 5;

    private static final Map<StubBackend, VideoRoutes> INSTALLED = Collections.synchronizedMap(new WeakHashMap<>());

    /** The saved materials, in order: mediaId, startTime, endTime and name as sent, and an id. */
    public final List<Map<String, Object>> materials = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, List<Map<String, Object>>> subtitles;
    private final StubBackend backend;

    private VideoRoutes(StubBackend backend) throws IOException {
        this.backend = backend;
        try (Reader reader = new InputStreamReader(VideoRoutes.class.getResourceAsStream("video_subtitles.json"), StandardCharsets.UTF_8)) {
            subtitles = StubBackend.GSON.fromJson(reader, new TypeToken<Map<String, List<Map<String, Object>>>>() { }.getType());
        }
    }

    public static void install(StubBackend backend) throws IOException {
        VideoRoutes routes = new VideoRoutes(backend);
        INSTALLED.put(backend, routes);
        backend.route("/api/mgc/media/video/detail/list/asr", routes::subtitles);
        backend.route("/video/v1/thumb", routes::thumbnail);
        backend.route("/api/video/manager/livingStream/getM3u8", routes::m3u8);
        backend.route("/api/media/fragmentTransformMedia", routes::saveMaterial);
    }

    /** The routes installed on a backend. */
    public static VideoRoutes of(StubBackend backend) {
        return INSTALLED.get(backend);
    }

    /** {mediaId, index}: the index-th page (from 1) of the media's lines; past the end, none. */
    private void subtitles(HttpExchange exchange) throws IOException {
        Map<String, Object> request = StubBackend.json(exchange);
        List<Map<String, Object>> lines = subtitles.get(String.valueOf(request.get("mediaId")));
        if (lines == null) {
            StubBackend.result(exchange, false, "Unknown media: " + request.get("mediaId"), null);
            return;
        }
        int index = request.get("index") instanceof Number ? ((Number) request.get("index")).intValue() : 1;
        int from = Math.max(0, (index - 1) * PAGE_SIZE);
        List<Map<String, Object>> page = from >= lines.size() ? List.of() : lines.subList(from, Math.min(lines.size(), from + PAGE_SIZE));
        StubBackend.result(exchange, true, "", Map.of("data", page));
    }

    /** ?url=&t=: a PNG frame placeholder, coloured by the url, its light band as long as t's place in the minute. */
    private void thumbnail(HttpExchange exchange) throws IOException {
        Map<String, String> query = StubBackend.query(exchange);
        String url = query.get("url");
        long time;
        try {
            time = Long.parseLong(query.getOrDefault("t", ""));
        } catch (NumberFormatException e) {
            time = -1;
        }
        if (url == null || url.isEmpty() || time < 0) {
            StubBackend.respond(exchange, 400, "text/plain", "url and t (ms) are needed".getBytes(StandardCharsets.UTF_8));
            return;
        }
        BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(url.hashCode() & 0x7f7f7f));
        graphics.fillRect(0, 0, 160, 90);
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 80, (int) (160 * (time % 60000) / 60000), 10);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        StubBackend.respond(exchange, 200, "image/png", png.toByteArray());
    }

    /** {url}: the HLS address this server gives the stream named last in the url. */
    private void m3u8(HttpExchange exchange) throws IOException {
        Object url = StubBackend.json(exchange).get("url");
        String path = url instanceof String ? ((String) url).replaceAll("[?#].*$", "") : "";
        String name = path.substring(path.lastIndexOf('/') + 1).replaceAll("\\.[^.]*$", "");
        if (name.isEmpty()) {
            StubBackend.result(exchange, false, "No stream in url: " + url, null);
            return;
        }
        StubBackend.result(exchange, true, "", backend.baseUrl() + "hls/" + name + ".m3u8");
    }

    /** {mediaId, startTime, endTime, name}: keeps the material when the media and range are sound. */
    private void saveMaterial(HttpExchange exchange) throws IOException {
        Map<String, Object> request = StubBackend.json(exchange);
        Object mediaId = request.get("mediaId");
        Object start = request.get("startTime");
        Object end = request.get("endTime");
        if (!(mediaId instanceof String) || ((String) mediaId).isEmpty()) {
            StubBackend.result(exchange, false, "The material needs a media id", null);
            return;
        }
        if (!(start instanceof Number) || !(end instanceof Number)
                || ((Number) start).longValue() < 0 || ((Number) start).longValue() >= ((Number) end).longValue()) {
            StubBackend.result(exchange, false, "The range must run forward from 0: " + start + ".." + end, null);
            return;
        }
        Map<String, Object> material = new LinkedHashMap<>(request);
        material.put("startTime", ((Number) start).longValue());
        material.put("endTime", ((Number) end).longValue());
        synchronized (materials) {
            material.put("id", materials.size() + 1);
            materials.add(material);
        }
        StubBackend.result(exchange, true, "", Map.of("id", material.get("id")));
    }
}
