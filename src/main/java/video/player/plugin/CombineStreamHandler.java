/*
 * Event-channel handler bound to one CombineSession: listening stores Dart's sink on the session
 * and cancelling clears it, so the session's sink is non-null only while Dart listens.
 */
package video.player.plugin;

import io.flutter.plugin.common.EventChannel;

/**
 * Sets and clears the sink of one combine's events.
 */
public class CombineStreamHandler implements EventChannel.StreamHandler {
    public final VideoPlayerPlugin plugin;

    public final CombineSession session;

    public CombineStreamHandler(VideoPlayerPlugin plugin, CombineSession session) {
        this.plugin = plugin;
        this.session = session;
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        session.eventSink = events;
    }

    @Override
    public void onCancel(Object arguments) {
        session.eventSink = null;
    }
}
