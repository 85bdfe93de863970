/*
 * Holds a one-second minimum track duration in milliseconds, read through a getter.
 */
package app.media.flutter;

public final class MusicConstants {
   public static final long minDurationMs = 1000L;

   public static final long getMinDurationMs() {
      return minDurationMs;
   }
}
