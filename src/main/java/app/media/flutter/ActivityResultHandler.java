package app.media.flutter;

import android.content.Intent;
import android.util.Log;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.PluginRegistry;

public final class ActivityResultHandler implements PluginRegistry.ActivityResultListener {
   @Override
   public final boolean onActivityResult(int requestCode, int resultCode, Intent data) {
      Log.d("ActivityResultListener", "requestCode=" + requestCode + ", resultCode = " + resultCode + ", intent = " + data);
      boolean handled;
      // -1 is Activity.RESULT_OK. 1234 must equal the request code of the launch this result
      // answers. Only then is the pending APK installed with its stored path and app id.
      if (resultCode == -1 && requestCode == 1234) {
         this.plugin.getInstallApk().install(this.pluginBinding.getActivity(),
               this.plugin.getInstallApk().getApkPath(),
               this.plugin.getInstallApk().getAppId());
         handled = true;
      } else {
         handled = false;
      }
      return handled;
   }

   public ActivityResultHandler(FlutterMgcPlugin plugin, ActivityPluginBinding pluginBinding) {
      this.plugin = plugin;
      this.pluginBinding = pluginBinding;
   }

   public final FlutterMgcPlugin plugin;
   public final ActivityPluginBinding pluginBinding;
}
