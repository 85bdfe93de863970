package analytics.core;

import android.location.Location;
import android.util.Log;

import androidx.collection.ArrayMap;

import analytics.core.util.PageTracker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the SDK's events. Each body carries its type and time, and the device and session ids
 * from the tracker once the SDK has one; null values are left out.
 */
public class EventFactory {
  private static Event event(SinkProtocols.Level level, String type, Object... namesAndValues) {
    final JSONObject body = new JSONObject();
    try {
      body.put("type", type).put("time", System.currentTimeMillis());
      if (Analytics.tracker != null) {
        Analytics.tracker.fill(body);
      }
      for (int i = 0; i < namesAndValues.length; i += 2) {
        body.put((String) namesAndValues[i], namesAndValues[i + 1]);
      }
    } catch (JSONException e) {
      throw new IllegalArgumentException(e);
    }
    return new Event(level, body);
  }

  public static Event createSimpleEvent(String eventId, String line) {
    return event(SinkProtocols.Level.NORMAL, "record", "id", eventId, "line", line);
  }

  /**
   * Prioritized: the dispatcher reports it as soon as it is written.
   */
  public static Event createImmediateEvent(String eventId, String line) {
    return event(SinkProtocols.Level.PRIORITIZED, "record", "id", eventId, "line", line);
  }

  public static Event createPageEvent(String pageTag, PageTracker.PageEventCallback callback) {
    return event(SinkProtocols.Level.NORMAL, "page_start", "page", pageTag,
        "prePage", callback == null ? null : callback.prePageName, "uid", callback == null ? null : callback.uid);
  }

  public static Event createPageEndEvent(String pageTag, PageTracker.PageEndInfo endInfo) {
    return event(SinkProtocols.Level.NORMAL, "page_end", "page", pageTag,
        "duration", endInfo == null ? null : endInfo.duration, "uid", endInfo == null ? null : endInfo.uid);
  }

  public static Event createLocationEvent(Location location) {
    return event(SinkProtocols.Level.NORMAL, "location", "latitude", location.getLatitude(),
        "longitude", location.getLongitude(), "accuracy", location.getAccuracy());
  }

  public static Event createSessionStartEvent() {
    return event(SinkProtocols.Level.NORMAL, "session_start");
  }

  public static Event createSessionStopEvent() {
    return event(SinkProtocols.Level.NORMAL, "session_stop");
  }

  public static Event createAppBackgroundEvent() {
    return event(SinkProtocols.Level.NORMAL, "app_background");
  }

  public static Event createAppForegroundEvent() {
    return event(SinkProtocols.Level.NORMAL, "app_foreground");
  }

  public static Event createExceptionEvent(Throwable throwable) {
    return event(SinkProtocols.Level.NORMAL, "exception", "name", throwable.getClass().getName(),
        "message", throwable.getMessage(), "stack", Log.getStackTraceString(throwable));
  }

  public static Event createJsonEvent(JSONObject json) {
    return event(SinkProtocols.Level.NORMAL, "json", "data", json);
  }

  /**
   * Null while the config turns event tracking off. A count or duration of -1 is left out.
   */
  public static Event createEvent(String tag, ArrayMap<String, String> params, int count, long durSecs) {
    if (!Analytics.getConfig().isEventTrackingEnabled()) {
      return null;
    }
    return event(SinkProtocols.Level.NORMAL, "event", "key", tag, "params", params == null ? null : new JSONObject(params),
        "count", count < 0 ? null : count, "duration", durSecs < 0 ? null : durSecs);
  }
}
