/*
 * Connects a player's event channel to its EventSinkRelay. When Dart listens, the Dart sink
 * becomes the relay's delegate, and cancelling sets the delegate back to null.
 */
package video.player.plugin;

import io.flutter.plugin.common.EventChannel;

public class PlayerEventStreamHandler implements EventChannel.StreamHandler {
    public final VideoPlayerPlugin.PlayerInstance player;

    public PlayerEventStreamHandler(VideoPlayerPlugin.PlayerInstance player) {
        this.player = player;
    }

    @Override
    public void onCancel(Object arguments) {
        player.getEventSink().setDelegate(null);
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        player.getEventSink().setDelegate(events);
    }
}
