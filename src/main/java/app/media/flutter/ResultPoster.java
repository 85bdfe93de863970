/*
 * Runs on the main looper after a scan and sends the stored result string to the plugin's event
 * sink; when no Flutter listener has set a sink, the result is dropped.
 */
package app.media.flutter;

import io.flutter.plugin.common.EventChannel;
import kotlin.jvm.internal.Ref;

public final class ResultPoster implements Runnable {
   public ResultPoster(MusicListLoader loader, Ref.ObjectRef resultHolder) {
      this.loader = loader;
      this.resultHolder = resultHolder;
   }

   @Override
   public final void run() {
      EventChannel.EventSink eventSink = this.loader.plugin.getEventSink();
      if (eventSink != null) {
         eventSink.success(this.resultHolder.element);
      }

   }

   public final MusicListLoader loader;
   public final Ref.ObjectRef resultHolder;
}
