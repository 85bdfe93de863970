package analytics.core;

import org.json.JSONObject;

/**
 * One record for the collector: its JSON body, written as one line into the tmp file of its level.
 */
public class Event {
  public final SinkProtocols.Level level;
  public final JSONObject body;

  public Event(SinkProtocols.Level level, JSONObject body) {
    this.level = level;
    this.body = body;
  }

  public SinkProtocols.Level getLevel() {
    return level;
  }

  public String toLine() {
    return body.toString();
  }
}
