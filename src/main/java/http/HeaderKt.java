package http;

import android.content.Context;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Map;

import network.Constants;

/**
 * The headers each service call adds beside HeaderInterceptor's: the device's id under the uuid
 * header.
 */
public final class HeaderKt {
   private HeaderKt() {
   }

   public static Map<String, String> getCommonHeader(Context context) {
      String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
      Map<String, String> headers = new HashMap<>();
      // Retrofit refuses a null header value.
      headers.put(Constants.Companion.getUUID$network_release(), androidId != null ? androidId : "");
      return headers;
   }
}
