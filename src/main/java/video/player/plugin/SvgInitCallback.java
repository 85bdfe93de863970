/*
 * Answers a pending initSvgRender call with true once the SVG renderer reports that loading
 * finished, so the Dart side waits until rendering is ready.
 */
package video.player.plugin;

import io.flutter.plugin.common.MethodChannel;

public class SvgInitCallback implements SvgRenderer.Callback {
    public final VideoPlayerPlugin plugin;

    public final MethodChannel.Result result;

    public SvgInitCallback(VideoPlayerPlugin plugin, MethodChannel.Result result) {
        this.plugin = plugin;
        this.result = result;
    }

    @Override
    public void onFinish() {
        result.success(true);
    }
}
