package app.media.flutter;

import io.flutter.plugin.common.EventChannel;

import org.jetbrains.annotations.Nullable;

public final class PluginEventListener implements EventChannel.StreamHandler {
   @Override
   public void onCancel(@Nullable Object arguments) {
   }

   @Override
   public void onListen(@Nullable Object arguments, @Nullable EventChannel.EventSink eventSink) {
      // The sink is kept on the plugin for ResultPoster. onCancel does nothing, so the sink stays set
      // after it is called.
      this.plugin.setEventSink(eventSink);
   }

   public PluginEventListener(FlutterMgcPlugin plugin) {
      this.plugin = plugin;
   }

   public final FlutterMgcPlugin plugin;
}
