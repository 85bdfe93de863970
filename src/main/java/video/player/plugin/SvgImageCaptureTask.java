package video.player.plugin;

import io.flutter.plugin.common.MethodChannel;

/**
 * Renders an svg at a time into an image file on a worker thread and answers the pending
 * captureSvgImage call, from the main thread, with whether the image was written.
 */
public class SvgImageCaptureTask implements Runnable {
    public final VideoPlayerPlugin plugin;
    public final String svgInfo;
    public final String outputPath;
    public final long position;
    public final MethodChannel.Result result;

    public SvgImageCaptureTask(VideoPlayerPlugin plugin, String svgInfo, String outputPath, long position, MethodChannel.Result result) {
        this.plugin = plugin;
        this.svgInfo = svgInfo;
        this.outputPath = outputPath;
        this.position = position;
        this.result = result;
    }

    @Override
    public void run() {
        boolean written = SvgRenderer.Companion.getInstance().capture(svgInfo, position, outputPath);
        VideoPlayerPlugin.postToMainThread(() -> result.success(written));
    }
}
