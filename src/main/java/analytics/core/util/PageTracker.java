package analytics.core.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Stack;

/**
 * Follows the activities: the stack of visible pages (top is the current one) and whether the app
 * is in the foreground, telling its listener when that changes.
 */
public class PageTracker implements Application.ActivityLifecycleCallbacks {
  public static final Stack<String> pageStack = new Stack<>();

  public int startedActivities;
  public PageListener listener;

  public interface PageListener {
    void onForeground();

    void onBackground();
  }

  /**
   * Where a page was opened from and by whom, for a page start event.
   */
  public static class PageEventCallback {
    public final String prePageName;
    public final String uid;

    public PageEventCallback(String prePageName, String uid) {
      this.prePageName = prePageName;
      this.uid = uid;
    }
  }

  /**
   * How long a page was shown and to whom, for a page end event.
   */
  public static class PageEndInfo {
    public final long duration;
    public final String uid;

    public PageEndInfo(long duration, String uid) {
      this.duration = duration;
      this.uid = uid;
    }
  }

  public void register(Application application, PageListener listener) {
    this.listener = listener;
    application.registerActivityLifecycleCallbacks(this);
  }

  public boolean isForegroundState() {
    return startedActivities > 0;
  }

  @Override
  public void onActivityStarted(Activity activity) {
    if (startedActivities++ == 0 && listener != null) {
      listener.onForeground();
    }
  }

  @Override
  public void onActivityStopped(Activity activity) {
    if (startedActivities > 0 && --startedActivities == 0 && listener != null) {
      listener.onBackground();
    }
  }

  @Override
  public void onActivityResumed(Activity activity) {
    final String page = activity.getClass().getSimpleName();
    if (pageStack.isEmpty() || !page.equals(pageStack.peek())) {
      pageStack.push(page);
    }
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    pageStack.remove(activity.getClass().getSimpleName());
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
  }

  @Override
  public void onActivityPaused(Activity activity) {
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
  }
}
