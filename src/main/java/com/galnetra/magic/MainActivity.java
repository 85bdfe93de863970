package com.galnetra.magic;

import analytics.flutter.AnalyticsFlutterPlugin;
import app.media.flutter.FlutterMgcPlugin;
import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

/**
 * The launcher: registers every plugin on the engine, as Flutter's generated registrant does, and
 * the native pages that pushToNativePage opens.
 */
public class MainActivity extends FlutterActivity {
    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new FlutterMgcPlugin());
        flutterEngine.getPlugins().add(new AnalyticsFlutterPlugin());
    }
}
