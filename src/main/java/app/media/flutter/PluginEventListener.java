package app.media.flutter;

public final class PluginEventListener implements d.a.c.a.i_2.c_2 {
   @Override
   public void G(@g.f.a.e_2 Object arguments) {
   }

   @Override
   public void a(@g.f.a.e_2 Object arguments, @g.f.a.e_2 d.a.c.a.i_2.a_2 eventSink) {
      // The sink is kept on the plugin for ResultPoster. G does nothing, so the sink stays set
      // after it is called.
      FlutterMgcPlugin.setEventSink(this.plugin, eventSink);
   }

   public PluginEventListener(FlutterMgcPlugin plugin) {
      this.plugin = plugin;
   }

   public final FlutterMgcPlugin plugin;
}
