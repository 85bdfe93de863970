package analytics.core.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known position, without asking for a new fix.
 */
public class LocationProvider {
  private static final LocationProvider INSTANCE = new LocationProvider();

  public static LocationProvider get() {
    return INSTANCE;
  }

  /**
   * The newest last-known fix of the enabled providers; null when there is none or the app may not
   * read the location.
   */
  public Location getLastLocation(Context context) {
    final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    Location newest = null;
    try {
      for (String provider : manager.getProviders(true)) {
        final Location location = manager.getLastKnownLocation(provider);
        if (location != null && (newest == null || location.getTime() > newest.getTime())) {
          newest = location;
        }
      }
    } catch (SecurityException e) {
      return null;
    }
    return newest;
  }
}
