package video.player.plugin;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The plugin's background work: a small pool with a bounded queue; what overflows it is logged
 * and dropped by NetworkRejectedHandler.
 */
public final class PluginExecutors {
    private static final ThreadPoolExecutor BACKGROUND = new ThreadPoolExecutor(2, 4, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(64), new NetworkThreadFactory(), new NetworkRejectedHandler());

    private PluginExecutors() {
    }

    public static void runInBackground(Runnable runnable) {
        BACKGROUND.execute(runnable);
    }
}
