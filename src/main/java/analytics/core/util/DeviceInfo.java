package analytics.core.util;

import android.content.Context;
import android.provider.Settings;

/**
 * Identifies the device to the collector by its Android id.
 */
public class DeviceInfo {
  public static String getAndroidId(Context context) {
    return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
  }

  public static String get(Context context) {
    return getAndroidId(context);
  }
}
