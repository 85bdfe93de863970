package analytics.core;

import analytics.core.util.PageTracker;

/**
 * Records the app going to the foreground and to the background.
 */
public class DefaultPageListener implements PageTracker.PageListener {
  @Override
  public void onForeground() {
    Analytics.sendAppForeground();
  }

  @Override
  public void onBackground() {
    Analytics.sendAppBackground();
  }
}
