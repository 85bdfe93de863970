// Stand-in for the app backend's live-room paths: creates live rooms and meeting rooms, each with
// an id, a push URL on this machine and a state, kept in memory for the backend's lifetime; reports a
// room's state (as a live or a smart live) and stops rooms, after which a room reports "finish".
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class LiveRoutes {
    /** One created room. */
    public static final class Room {
        public final long id;
        public final String name;
        public final String showType;
        public final boolean meeting;
        public final int maxMember;
        public final String pushUrl;
        public volatile String state = "living";

        Room(long id, String name, String showType, boolean meeting, int maxMember, String pushUrl) {
            this.id = id;
            this.name = name;
            this.showType = showType;
            this.meeting = meeting;
            this.maxMember = maxMember;
            this.pushUrl = pushUrl;
        }
    }

    public final Map<Long, Room> rooms = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong(1000);
    private final StubBackend backend;

    private LiveRoutes(StubBackend backend) {
        this.backend = backend;
    }

    public static void install(StubBackend backend) {
        LiveRoutes routes = new LiveRoutes(backend);
        backend.route("/api/video/manager/add/livingStream", exchange -> routes.create(exchange, false));
        backend.route("/api/meeting/createMeeting", exchange -> routes.create(exchange, true));
        backend.route("/api/video/manager/livingStream/status", exchange -> routes.status(exchange, false));
        backend.route("/api/video/smart/livingStream/status", exchange -> routes.status(exchange, true));
        backend.route("/api/video/manager/livingStream/stop", exchange -> routes.stop(exchange, StubBackend.query(exchange).get("id"), false));
        backend.route("/api/video/smart/livingStream/stop", exchange -> routes.stop(exchange, StubBackend.query(exchange).get("id"), false));
        backend.route("/api/meeting/stopMeeting", exchange -> {
            Object meetingId = StubBackend.json(exchange).get("meetingId");
            routes.stop(exchange, meetingId instanceof Number ? String.valueOf(((Number) meetingId).longValue()) : null, true);
        });
    }

    private Room room(String id) {
        try {
            return id == null ? null : rooms.get(Long.parseLong(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A room's state; an unknown room fails, reported as finished (it was deleted). */
    private void status(HttpExchange exchange, boolean smart) throws IOException {
        String id = StubBackend.query(exchange).get("id");
        Room room = room(id);
        String state = room == null ? "finish" : room.state;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("streamId", id);
        data.put("streamStatus", state);
        if (smart) {
            data.put("streamUrl", room == null ? null : room.pushUrl);
            data.put("jobTag", "smart");
        } else {
            data.put("pushUrl", room == null ? null : Map.of("pushUrl", room.pushUrl));
            data.put("jobTag", room != null && room.meeting ? "meeting" : "normal");
        }
        StubBackend.result(exchange, room != null, room == null ? "No such room: " + id : "", data);
    }

    /** Ends a room (a meeting by the meeting path only); it then reports "finish". */
    private void stop(HttpExchange exchange, String id, boolean meeting) throws IOException {
        Room room = room(id);
        if (room == null || (meeting && !room.meeting)) {
            StubBackend.result(exchange, false, (meeting ? "No such meeting: " : "No such room: ") + id, false);
            return;
        }
        room.state = "finish";
        StubBackend.result(exchange, true, "", true);
    }

    private void create(HttpExchange exchange, boolean meeting) throws IOException {
        Map<String, Object> request = StubBackend.json(exchange);
        Object name = request.get("name");
        Object showType = request.get("showType");
        if (!(name instanceof String) || ((String) name).trim().isEmpty()) {
            StubBackend.result(exchange, false, "The room needs a name", null);
            return;
        }
        if (!"16:9".equals(showType) && !"9:16".equals(showType)) {
            StubBackend.result(exchange, false, "Unknown orientation: " + showType, null);
            return;
        }
        long id = nextId.incrementAndGet();
        String pushUrl = backend.baseUrl().replace("http:", "rtmp:") + "live/" + id;
        int maxMember = request.get("maxMember") instanceof Number ? ((Number) request.get("maxMember")).intValue() : 0;
        rooms.put(id, new Room(id, (String) name, (String) showType, meeting, maxMember, pushUrl));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", id);
        data.put("jobDetails", Map.of("pushUrl", pushUrl));
        StubBackend.result(exchange, true, "", data);
    }
}
