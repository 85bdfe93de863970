/*
 * Answers a pending reloadRender call with true once the SVG renderer reports that its reload
 * finished, so the Dart side waits until the new content is ready.
 */
package video.player.plugin;

import io.flutter.plugin.common.MethodChannel;

public class SvgReloadCallback implements SvgRenderer.Callback {
    public final VideoPlayerPlugin plugin;

    public final MethodChannel.Result result;

    public SvgReloadCallback(VideoPlayerPlugin plugin, MethodChannel.Result result) {
        this.plugin = plugin;
        this.result = result;
    }

    @Override
    public void onFinish() {
        result.success(true);
    }
}
