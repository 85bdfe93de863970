package video.player.plugin;

import io.flutter.plugin.common.EventChannel;

/**
 * Sets and clears the plugin's audioExtractSink, the sink of the shared audioExtractEvent channel.
 */
public class AudioExtractStreamHandler implements EventChannel.StreamHandler {
    public final VideoPlayerPlugin plugin;

    public AudioExtractStreamHandler(VideoPlayerPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        plugin.audioExtractSink = events;
    }

    @Override
    public void onCancel(Object arguments) {
        plugin.audioExtractSink = null;
    }
}
