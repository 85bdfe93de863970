package analytics.core;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

/**
 * Writes the buffered events out when the app's UI is hidden or memory runs low, before the process
 * may be ended.
 */
public class ComponentCallbacks implements ComponentCallbacks2 {
  @Override
  public void onTrimMemory(int level) {
    if (level >= TRIM_MEMORY_UI_HIDDEN) {
      Analytics.eventDispatcher.flush();
    }
  }

  @Override
  public void onLowMemory() {
    Analytics.eventDispatcher.flush();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
  }
}
