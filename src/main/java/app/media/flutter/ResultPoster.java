package app.media.flutter;

import io.flutter.plugin.common.EventChannel;
import kotlin.jvm.internal.Ref;

public final class ResultPoster implements Runnable {
   public ResultPoster(MusicListLoader file, Ref.ObjectRef file2) {
      this.loader = file;
      this.resultHolder = file2;
   }

   @Override
   public final void run() {
      EventChannel.EventSink eventSink = this.loader.plugin.getEventSink();
      if (eventSink != null) {
         eventSink.success((String)this.resultHolder.element);
      }

   }

   public final MusicListLoader loader;
   public final Ref.ObjectRef resultHolder;
}
