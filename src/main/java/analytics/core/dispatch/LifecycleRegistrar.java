package analytics.core.dispatch;

import android.app.Application;

/**
 * Hooks the SDK's activity callbacks into the application.
 */
public class LifecycleRegistrar {
  public static void register(Application application, Application.ActivityLifecycleCallbacks callbacks) {
    application.registerActivityLifecycleCallbacks(callbacks);
  }
}
