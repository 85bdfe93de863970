package app.media.flutter;

import android.content.Intent;
import android.util.Log;

import d.a.c.a.s;

public final class ActivityResultHandler implements s.a_2 {
   @Override
   public final boolean onActivityResult(int requestCode, int resultCode, Intent data) {
      Log.d("ActivityResultListener", "requestCode=" + requestCode + ", resultCode = " + resultCode + ", intent = " + data);
      boolean handled;
      // -1 is Activity.RESULT_OK. 1234 must equal the request code of the launch this result
      // answers. Only then is the pending APK installed with its stored path and app id.
      if (resultCode == -1 && requestCode == 1234) {
         FlutterMgcPlugin.getInstallApk(this.plugin).install(this.pluginBinding.getActivity(),
               FlutterMgcPlugin.getInstallApk(this.plugin).getApkPath(),
               FlutterMgcPlugin.getInstallApk(this.plugin).getAppId());
         handled = true;
      } else {
         handled = false;
      }
      return handled;
   }

   public ActivityResultHandler(FlutterMgcPlugin plugin, d.a.b.b.d.a.c_2 pluginBinding) {
      this.plugin = plugin;
      this.pluginBinding = pluginBinding;
   }

   public final FlutterMgcPlugin plugin;
   public final d.a.b.b.d.a.c_2 pluginBinding;
}
