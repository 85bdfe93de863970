package app.media.flutter;

import e.l.b.ha;

public final class ResultPoster implements Runnable {
   public ResultPoster(MusicListLoader file, ha.h_2 file2) {
      this.loader = file;
      this.resultHolder = file2;
   }

   @Override
   public final void run() {
      d.a.c.a.i_2.a_2 eventSink = FlutterMgcPlugin.getEventSink(this.loader.plugin);
      if (eventSink != null) {
         eventSink.w((String)this.resultHolder.element);
      }

   }

   public final MusicListLoader loader;
   public final ha.h_2 resultHolder;
}
