/*
 * Sets up the Flutter engine of the launcher screen. Most plugins are added to the engine
 * directly, and the video player goes through a shim registrar. Three native pages are registered
 * by name with PageRegistry, each as a lambda that turns the Dart argument map into Intent extras.
 * Each page starts its activity with FLAG_ACTIVITY_NEW_TASK, so starting it does not depend on the
 * context passed in being an activity.
 */
package com.galnetra.magic;

import android.content.Intent;

import analytics.flutter.AnalyticsFlutterPlugin;
import app.media.flutter.FlutterMgcPlugin;
import app.media.flutter.PageRegistry;
import app.oss.OssFlutterPlugin;
import com.galnetra.magic.liveModule.LiveCreateActivity;
import com.galnetra.magic.liveModule.LiveCreateActivityKt;
import com.galnetra.magic.liveModule.LivePushActivity;
import com.galnetra.magic.liveModule.VideoPlayerActivity;
import com.galnetra.magic.liveModule.communication.MakePosterMethodChannelPlugin;
import com.galnetra.magic.liveModule.communication.ParamsKeyConfigsKt;
import com.galnetra.magic.liveModule.model.LiveVideoModel;
import com.galnetra.magic.push.PushMethodChannelPlugin;
import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.shim.ShimPluginRegistry;
import kotlin.Unit;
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
        // VideoPlayerPlugin is registered through the older registrar API, wrapped by
        // ShimPluginRegistry, with its class name as the registrar key.
        VideoPlayerPlugin.registerWith(new ShimPluginRegistry(flutterEngine).registrarFor("video.player.plugin.VideoPlayerPlugin"));
        flutterEngine.getPlugins().add(new AnalyticsFlutterPlugin());
        flutterEngine.getPlugins().add(new MakePosterMethodChannelPlugin());
        flutterEngine.getPlugins().add(new PushMethodChannelPlugin());
        PageRegistry.Companion.registerPage("liveCreate", (context, args) -> {
            context.startActivity(new Intent(context, LiveCreateActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return Unit.INSTANCE;
        });
        PageRegistry.Companion.registerPage("livePush", (context, args) -> {
            // The id may arrive as any type and is passed as its string form: 42 becomes "42". A
            // missing id stays null, because String.valueOf on a null Object would give the text
            // "null".
            Object id = args.get("id");
            // Boolean.TRUE.equals makes a missing or non-Boolean flag false instead of throwing
            // while unboxing. pushUrl is cast, so it must be a String or absent.
            context.startActivity(new Intent(context, LivePushActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(LiveCreateActivityKt.KEY_PUSH_URL, (String) args.get("pushUrl"))
                    .putExtra(LiveCreateActivityKt.KEY_ID, id == null ? null : String.valueOf(id))
                    .putExtra(LiveCreateActivityKt.KEY_ORIENTATION, Boolean.TRUE.equals(args.get("portrait")))
                    .putExtra(LiveCreateActivityKt.KEY_MEET_FLAG, Boolean.TRUE.equals(args.get("meeting")))
                    .putExtra(LiveCreateActivityKt.KEY_SMART_FLAG, Boolean.TRUE.equals(args.get("smart"))));
            return Unit.INSTANCE;
        });
        PageRegistry.Companion.registerPage("videoPlayer", (context, args) -> {
            // Objects.toString with a null default turns mediaId of any type into a string and
            // keeps null when it is absent. The url cast needs a String or nothing.
            LiveVideoModel video = new LiveVideoModel((String) args.get("url"), java.util.Objects.toString(args.get("mediaId"), null));
            context.startActivity(new Intent(context, VideoPlayerActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(ParamsKeyConfigsKt.getKEY_LIVE(), video));
            return Unit.INSTANCE;
        });
    }
}
