/*
 * Rejection policy for a thread pool: a rejected task is logged as a network queue overflow and
 * dropped, with no exception thrown to the submitter.
 */
package video.player.plugin;

import android.util.Log;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public class NetworkRejectedHandler implements RejectedExecutionHandler {
    @Override
    public void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
        Log.e("PluginExecutors","rejectedExecution: network executor queue overflow");
    }
}
