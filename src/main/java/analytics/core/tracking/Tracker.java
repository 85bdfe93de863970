package analytics.core.tracking;

import android.app.Application;

import analytics.core.AnalyticsConfig;
import analytics.core.util.ConfigSupplier;
import analytics.core.util.DeviceInfo;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device and the current session that every event is stamped with. A gap between two events
 * longer than the config's session timeout starts a new session.
 */
public class Tracker {
  public final String deviceId;
  public final ConfigSupplier<AnalyticsConfig> config;
  public String sessionId;
  public long lastActiveMillis;

  public Tracker(Application application, ConfigSupplier<AnalyticsConfig> config) {
    this.deviceId = DeviceInfo.get(application);
    this.config = config;
  }

  public synchronized void newSession() {
    sessionId = UUID.randomUUID().toString();
    lastActiveMillis = System.currentTimeMillis();
  }

  public synchronized void fill(JSONObject body) throws JSONException {
    final long now = System.currentTimeMillis();
    if (sessionId == null || now - lastActiveMillis > config.get().getSessionTimeoutMillis()) {
      newSession();
    }
    lastActiveMillis = now;
    body.put("device", deviceId).put("session", sessionId);
  }
}
