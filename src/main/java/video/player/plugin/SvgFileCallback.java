package video.player.plugin;

import io.flutter.plugin.common.MethodChannel;

/**
 * Answers the pending createSvgFile call once the renderer has taken the script. The only reply
 * it ever sends is true.
 */
public class SvgFileCallback implements SvgRenderer.Callback {
    public final VideoPlayerPlugin plugin;

    public final MethodChannel.Result result;

    public SvgFileCallback(VideoPlayerPlugin plugin, MethodChannel.Result result) {
        this.plugin = plugin;
        this.result = result;
    }

    @Override
    public void onFinish() {
        result.success(true);
    }
}
