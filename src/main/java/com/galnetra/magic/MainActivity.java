package com.galnetra.magic;

import app.media.flutter.FlutterMgcPlugin;
import app.oss.OssFlutterPlugin;
import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import share.plugin.SharePlugin;

/**
 * The launcher: registers every plugin on the engine, as Flutter's generated registrant does, and
 * the native pages that pushToNativePage opens.
 */
public class MainActivity extends FlutterActivity {
    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new FlutterMgcPlugin());
        flutterEngine.getPlugins().add(new SharePlugin());
        flutterEngine.getPlugins().add(new OssFlutterPlugin());
    }
}
