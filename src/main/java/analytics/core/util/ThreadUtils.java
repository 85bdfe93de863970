package analytics.core.util;

import android.os.HandlerThread;
import android.os.Looper;

/**
 * The SDK's one worker thread: file writes, flushes and timers run there, one at a time.
 */
public class ThreadUtils {
  public static HandlerThread workerThread;

  /**
   * The worker thread's looper when background is true, else the main looper.
   */
  public static synchronized Looper getLooper(boolean background) {
    if (!background) {
      return Looper.getMainLooper();
    }
    if (workerThread == null) {
      workerThread = new HandlerThread("SHWAnalytics");
      workerThread.start();
    }
    return workerThread.getLooper();
  }
}
