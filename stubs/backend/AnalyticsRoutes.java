// The analytics collector of the stand-in backend: the SDK's ReportTask posts each bullet file (one
// JSON event a line) to the configured host, here baseUrl() + "collect". A post whose every line is a JSON
// object is accepted (200) and its events kept in received; any other is refused (400).
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AnalyticsRoutes {
    /** The events the collector accepted, in the order they came. */
    public static final List<JsonObject> received = Collections.synchronizedList(new ArrayList<>());

    private AnalyticsRoutes() {
    }

    public static void install(StubBackend backend) {
        received.clear();
        backend.route("/collect", exchange -> {
            if (!"POST".equals(exchange.getRequestMethod()) || !"/collect".equals(exchange.getRequestURI().getPath())) {
                StubBackend.respond(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            List<JsonObject> events = new ArrayList<>();
            try {
                for (String line : new String(StubBackend.body(exchange), StandardCharsets.UTF_8).split("\n")) {
                    if (!line.isEmpty()) {
                        events.add(JsonParser.parseString(line).getAsJsonObject());
                    }
                }
            } catch (RuntimeException e) {
                StubBackend.respond(exchange, 400, "text/plain", new byte[0]);
                return;
            }
            received.addAll(events);
            StubBackend.respond(exchange, 200, "text/plain", new byte[0]);
        });
    }
}
