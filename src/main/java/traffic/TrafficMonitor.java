package traffic;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.net.TrafficStats;

import app.runtime.AppContextHolder;

import org.jetbrains.annotations.NotNull;

public final class TrafficMonitor {
   public static final TrafficMonitor INSTANCE = new TrafficMonitor();
   public static long lastRxKilobytes;
   public static long lastTimeMillis;

   private final long getTotalRxKilobytes() {
      Application application = AppContextHolder.Companion.getApplication();
      if (application != null) {
         ApplicationInfo applicationInfo = application.getApplicationInfo();
         // Traffic stats are not supported for this uid
         if (applicationInfo != null && TrafficStats.getUidRxBytes(applicationInfo.uid) == TrafficStats.UNSUPPORTED) {
            return 0L;
         }
      }

      // The result is in kilobytes; 0 is returned when the app's uid has no traffic stats.
      return TrafficStats.getTotalRxBytes() / 1024L;
   }

   @NotNull
   public final String getSpeedText() {
      long totalRxKilobytes = this.getTotalRxKilobytes();
      long now = System.currentTimeMillis();
      // Kilobytes received since the last call (or recordBaseline), per second elapsed since then.
      long elapsed = now - lastTimeMillis;
      long speed = elapsed > 0L ? (totalRxKilobytes - lastRxKilobytes) * 1000L / elapsed : 0L;
      lastRxKilobytes = totalRxKilobytes;
      lastTimeMillis = now;
      return speed + " kb/s";
   }

   /**
    * Call before getSpeedText; until then the baseline is 0 at time 0, so the first text spreads the
    * whole total over the time since 1970.
    */
   public final void recordBaseline() {
      lastRxKilobytes = this.getTotalRxKilobytes();
      lastTimeMillis = System.currentTimeMillis();
   }
}
