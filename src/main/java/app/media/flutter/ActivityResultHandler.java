/*
 * Listens for activity results passed in through the Flutter plugin binding and, when the install
 * permission request comes back approved, resumes the pending APK install kept by the plugin's
 * InstallApk.
 */
package app.media.flutter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.PluginRegistry;

public final class ActivityResultHandler implements PluginRegistry.ActivityResultListener {
   @Override
   public final boolean onActivityResult(int requestCode, int resultCode, Intent data) {
      Log.d("ActivityResultListener", "requestCode=" + requestCode + ", resultCode = " + resultCode + ", intent = " + data);
      boolean handled;
      // Only a RESULT_OK answer to the install permission request installs the pending APK with
      // its stored path and app id.
      if (resultCode == Activity.RESULT_OK && requestCode == InstallApk.INSTALL_PERMISSION_REQUEST) {
         // The activity is read from the binding when the result arrives, not when this handler is
         // built.
         this.plugin.getInstallApk().install(this.pluginBinding.getActivity(),
               this.plugin.getInstallApk().getApkPath(),
               this.plugin.getInstallApk().getAppId());
         handled = true;
      } else {
         handled = false;
      }
      // True tells the plugin registry this result was consumed; false lets other listeners see
      // it.
      return handled;
   }

   public ActivityResultHandler(FlutterMgcPlugin plugin, ActivityPluginBinding pluginBinding) {
      this.plugin = plugin;
      this.pluginBinding = pluginBinding;
   }

   public final FlutterMgcPlugin plugin;
   public final ActivityPluginBinding pluginBinding;
}
