package network.traffic;

import android.content.Context;
import android.content.pm.PackageManager;

import app.runtime.AppContextHolder;

/**
 * The values HeaderInterceptor sends with every request. Neither is ever null: OkHttp refuses a
 * null header value.
 */
public final class AppInfo {
   private AppInfo() {
   }

   public static String getVersionName() {
      Context context = AppContextHolder.Companion.getApplicationContext();
      try {
         String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
         return versionName != null ? versionName : "";
      } catch (PackageManager.NameNotFoundException e) {
         return "";
      }
   }

   /**
    * The session cookie the Flutter side keeps after login, in the same shared preferences
    * ApiClient reads the environment from; empty before login.
    */
   public static String getCookie() {
      Context context = AppContextHolder.Companion.getApplicationContext();
      return context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).getString("flutter.cookie", "");
   }
}
