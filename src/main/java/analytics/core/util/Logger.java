package analytics.core.util;

import android.util.Log;

import analytics.core.AnalyticsConfig;

/**
 * The SDK's log: debug and warning lines only when the current config asks for printLog, errors
 * always.
 */
public class Logger {
  public static volatile ConfigSupplier<AnalyticsConfig> configSupplier;

  public static void setConfigSupplier(ConfigSupplier<AnalyticsConfig> supplier) {
    configSupplier = supplier;
  }

  private static boolean isPrintLog() {
    final ConfigSupplier<AnalyticsConfig> supplier = configSupplier;
    return supplier != null && supplier.get().isPrintLog();
  }

  public static void d(String tag, String msg) {
    if (isPrintLog()) {
      Log.d(tag, msg);
    }
  }

  public static void w(String tag, String msg) {
    if (isPrintLog()) {
      Log.w(tag, msg);
    }
  }

  public static void e(String tag, String msg) {
    Log.e(tag, msg);
  }

  public static void e(String tag, String msg, Throwable throwable) {
    Log.e(tag, msg, throwable);
  }
}
