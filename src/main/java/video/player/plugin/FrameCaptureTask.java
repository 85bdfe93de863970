/*
 * A Runnable that carries one frame-capture request to a worker thread. The constructor fixes its
 * arguments in final fields, so the thread that runs the task sees all of them. run passes them
 * unchanged to plugin.captureFrame.
 */
package video.player.plugin;

/**
 * Captures one frame of a media file on a worker thread; the outcome goes to the capture sink.
 */
public class FrameCaptureTask implements Runnable {
    public final VideoPlayerPlugin plugin;
    public final String mediaUrl;
    public final String picUrl;
    public final long position;
    public final int x;
    public final int y;
    public final int width;
    public final int height;
    public final long captureId;

    public FrameCaptureTask(VideoPlayerPlugin plugin, String mediaUrl, String picUrl, long position, int x, int y, int width, int height, long captureId) {
        this.plugin = plugin;
        this.mediaUrl = mediaUrl;
        this.picUrl = picUrl;
        this.position = position;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.captureId = captureId;
    }

    @Override
    public void run() {
        // captureFrame runs on whichever thread executes this task, not on the main thread.
        plugin.captureFrame(mediaUrl, picUrl, position, x, y, width, height, captureId);
    }
}
