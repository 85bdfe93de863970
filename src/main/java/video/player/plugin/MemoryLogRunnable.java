package video.player.plugin;

/**
 * Logs the memory use once, when a combine runs longer than VideoPlayerPlugin.combineTimeoutMs.
 */
public class MemoryLogRunnable implements Runnable {
    public final VideoPlayerPlugin plugin;

    public MemoryLogRunnable(VideoPlayerPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run() {
        plugin.logMemoryOnTimeout();
    }
}
