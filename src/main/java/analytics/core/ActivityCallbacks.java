package analytics.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Records an activity session: a start event when an activity starts, a stop event when it stops.
 */
public class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {
  @Override
  public void onActivityStarted(Activity activity) {
    Analytics.sendActivityStart();
  }

  @Override
  public void onActivityStopped(Activity activity) {
    Analytics.sendActivityStop();
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
  }

  @Override
  public void onActivityResumed(Activity activity) {
  }

  @Override
  public void onActivityPaused(Activity activity) {
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
  }
}
