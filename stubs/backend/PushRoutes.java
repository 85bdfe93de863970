// Stand-in for the app backend's push device paths: the device numbers reported for push (the
// Flutter side reports them; a test or example may add them here) and their deletion. Kept in
// memory for the process.
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class PushRoutes {
    public static final Set<String> deviceNumbers = ConcurrentHashMap.newKeySet();

    private PushRoutes() {
    }

    public static void install(StubBackend backend) {
        backend.route("/mobile/magic-app-manage/api/report/deviceno/del", PushRoutes::delete);
    }

    /** Deletes the number in the query's deviceNo; deleting one that isn't held also succeeds. */
    private static void delete(HttpExchange exchange) throws IOException {
        String deviceNo = StubBackend.query(exchange).get("deviceNo");
        if (deviceNo == null || deviceNo.trim().isEmpty()) {
            StubBackend.result(exchange, false, "deviceNo is required", false);
            return;
        }
        deviceNumbers.remove(deviceNo);
        StubBackend.result(exchange, true, "", true);
    }
}
