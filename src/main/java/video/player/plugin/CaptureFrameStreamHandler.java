package video.player.plugin;

import io.flutter.plugin.common.EventChannel;

/**
 * Sets and clears the plugin's captureSink, the sink of the shared captureFrame channel.
 */
public class CaptureFrameStreamHandler implements EventChannel.StreamHandler {
    public final VideoPlayerPlugin plugin;

    public CaptureFrameStreamHandler(VideoPlayerPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        plugin.captureSink = events;
    }

    @Override
    public void onCancel(Object arguments) {
        plugin.captureSink = null;
    }
}
