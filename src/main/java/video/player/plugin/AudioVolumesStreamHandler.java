package video.player.plugin;

import io.flutter.plugin.common.EventChannel;

/**
 * Sets and clears the plugin's volumesSink, the sink of the shared audioVolumesEvent channel.
 */
public class AudioVolumesStreamHandler implements EventChannel.StreamHandler {
    public final VideoPlayerPlugin plugin;

    public AudioVolumesStreamHandler(VideoPlayerPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        plugin.volumesSink = events;
    }

    @Override
    public void onCancel(Object arguments) {
        plugin.volumesSink = null;
    }
}
