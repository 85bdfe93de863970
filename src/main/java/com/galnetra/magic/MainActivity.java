package com.galnetra.magic;

import analytics.flutter.AnalyticsFlutterPlugin;
import app.media.flutter.FlutterMgcPlugin;
import app.oss.OssFlutterPlugin;
import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.shim.ShimPluginRegistry;
import share.plugin.SharePlugin;
import video.player.plugin.VideoPlayerPlugin;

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
        VideoPlayerPlugin.registerWith(new ShimPluginRegistry(flutterEngine).registrarFor("video.player.plugin.VideoPlayerPlugin"));
        flutterEngine.getPlugins().add(new AnalyticsFlutterPlugin());
    }
}
