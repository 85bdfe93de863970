package com.galnetra.magic;

import app.media.flutter.FlutterMgcPlugin;
import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.shim.ShimPluginRegistry;
import video.player.plugin.VideoPlayerPlugin;

/**
 * The launcher: registers every plugin on the engine, as Flutter's generated registrant does, and
 * the native pages that pushToNativePage opens.
 */
public class MainActivity extends FlutterActivity {
    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new FlutterMgcPlugin());
        VideoPlayerPlugin.registerWith(new ShimPluginRegistry(flutterEngine).registrarFor("video.player.plugin.VideoPlayerPlugin"));
    }
}
