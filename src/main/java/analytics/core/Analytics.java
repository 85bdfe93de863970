/*
 * Acts as a static front door for the analytics SDK. initialize builds the shared config, the file
 * sinks, the tracker and the dispatcher, installs the lifecycle, page and crash hooks, and then
 * sets state to READY. Almost every record or track method first calls checkInitialized, then
 * turns its arguments into an Event through EventFactory and hands it to eventDispatcher by
 * dispatch or by enqueue. Components are given Analytics::getConfig rather than a config object,
 * so each read sees whatever config is current.
 */
package analytics.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.collection.ArrayMap;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.os.Handler;

import analytics.core.dispatch.EventDispatcher;
import analytics.core.dispatch.LifecycleRegistrar;
import analytics.core.location.LocationProvider;
import analytics.core.tracking.Tracker;
import analytics.core.util.DeviceInfo;
import analytics.core.util.Logger;
import analytics.core.util.PageTracker;
import analytics.core.util.ThreadUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 数据SDK的统一入口：初始化、页面与事件记录、异常日志收集。
 * 使用前须先调用{@link #init(Application)}或{@link #initialize(Application, AnalyticsConfig)}。
 */
public class Analytics {
  public static final String TAG = "SHWAnalytics";

  public static final long GEO_DELAY_MILLIS = 1000L;

  public static final int STATE_OFF = 0;
  public static final int STATE_INITIALIZING = 10;
  public static final int STATE_READY = 20;

  public static Tracker tracker;
  public static EventDispatcher eventDispatcher;

  public static WeakReference<Application> applicationRef;

  /**
   * Shared listener handed to pageTracker.register during initialize.
   */
  public static PageTracker.PageListener listener = new DefaultPageListener();
  public static PageTracker pageTracker = new PageTracker();

  public static final AnalyticsConfig DEFAULT_CONFIG = new AnalyticsConfig.Builder().build();
  public static AnalyticsConfig config;

  /**
   * Only initialize writes this: first INITIALIZING, then READY, and nothing here sets it back to
   * OFF. It is volatile so track calls on other threads see the change.
   */
  public static volatile int state = STATE_OFF;

  @WorkerThread
  public static String getDeviceId(@NonNull Context context) {
    return DeviceInfo.get(context);
  }

  public static void refreshLocation(Context context) {
    scheduleLocationUpdate(context);
  }

  public static void scheduleLocationUpdate(final Context context) {
    Logger.d(TAG, "side by side: geo-locations ...");
    // Posts the lookup to the looper returned by ThreadUtils.getLooper(true) and runs it after
    // GEO_DELAY_MILLIS (1000 ms). A null last location records nothing, and recordLocation itself
    // needs state READY.
    final Handler geoHandler = new Handler(ThreadUtils.getLooper(true));
    geoHandler.postDelayed(() -> {
      Location lastLoc = LocationProvider.get().getLastLocation(context);
      if (lastLoc != null) {
        recordLocation(lastLoc);
      }
    }, GEO_DELAY_MILLIS);
  }

  public static void recordEvent(@Nullable String eventId, @NonNull String line) {
    checkInitialized();
    eventDispatcher.dispatch(EventFactory.createSimpleEvent(eventId, line));
  }

  public static void recordEventImmediate(@Nullable String eventId, @NonNull String line) {
    checkInitialized();
    eventDispatcher.dispatch(EventFactory.createImmediateEvent(eventId, line));
  }

  /**
   * 使用默认配置初始化。
   */
  public static void init(@NonNull final android.app.Application ctx) {
    initialize(ctx, DEFAULT_CONFIG);
  }

  /**
   * @see #init(Application)
   */
  public static void initialize(@NonNull final android.app.Application application, @Nullable final analytics.core.AnalyticsConfig appConfig) {
    // The config is replaced before the already-initialized check, so a second call still swaps
    // the config every supplier reads, even though the rest of setup is skipped. A null argument
    // falls back to DEFAULT_CONFIG.
    config = appConfig != null ? appConfig : DEFAULT_CONFIG;
    Logger.setConfigSupplier(Analytics::getConfig);

    // Any state other than OFF, including one still in progress, ends the call here.
    if (state != STATE_OFF) {
      Logger.w(TAG, "SHWAnalytics has already been initialized, or in the progress.");
      return;
    }

    state = STATE_INITIALIZING;
    Logger.d(TAG, "initializing SHWAnalytics ...");
    applicationRef = new WeakReference<Application>(application);
    // SinkProtocols.create returns early on repeat calls, so the sinks are built once per process.
    SinkProtocols.create(application, Analytics::getConfig);

    tracker = new Tracker(application, Analytics::getConfig);
    eventDispatcher = new EventDispatcher(application, Analytics::getConfig);

    LifecycleRegistrar.register(application, new ActivityCallbacks());
    // This runs while state is still INITIALIZING, so a crash before READY is only logged by
    // recordException and not dispatched.
    installCrashHandler();

    pageTracker.register(application, listener);
    application.registerComponentCallbacks(new ComponentCallbacks());

    // From here checkInitialized passes, so the session monitor started next and all later track
    // calls can emit events.
    state = STATE_READY;
    final SessionMonitor sessionMonitor = new SessionMonitor(tracker, eventDispatcher);
    sessionMonitor.start(application);
  }

  public static void trackPageWithCallback(@NonNull String pageTag,
      @Nullable PageTracker.PageEventCallback callback) {
    checkInitialized();

    eventDispatcher.enqueue(EventFactory.createPageEvent(pageTag, callback));
  }

  public static void trackPageView(@NonNull String pageTag) {
    trackPage(pageTag, null, -1, -1);
  }

  /**
   * Any state but READY throws, including INITIALIZING, so calls made during setup fail too.
   */
  public static void checkInitialized() {
    if (state != STATE_READY) {
      throw new IllegalStateException("SHWAnalytics is not initialized yet");
    }
  }

  /**
   * The tag argument is not read; the event enqueued matches trackPageWithCallback's.
   */
  public static void trackPageBegin(@NonNull String pageTag, String tag,
      @Nullable PageTracker.PageEventCallback callback) {
    checkInitialized();
    eventDispatcher.enqueue(EventFactory.createPageEvent(pageTag, callback));
  }

  public static void trackEventImmediate(@NonNull String pageTag, @Nullable boolean immediate) {
    trackEvent(pageTag, null, -1, -1, immediate);
  }

  public static AnalyticsConfig getDefaultConfig() {
    return DEFAULT_CONFIG;
  }


  public static void recordLocation(@NonNull Location loc) {
    checkInitialized();
    eventDispatcher.enqueue(EventFactory.createLocationEvent(loc));
  }

  public static boolean isForeground() {
    checkInitialized();

    return pageTracker.isForegroundState();
  }

  public static String getHost() {
    // Before init, config is null and the built-in host is returned; after init,
    // AnalyticsConfig.getHost applies its own fallback for a blank host.
    return config == null ? "tracking.example" : config.getHost();
  }

  @Nullable
  public static Application getApplication() {
    checkInitialized();

    // Only a weak reference is held, so this returns null once the Application has been garbage
    // collected.
    return applicationRef.get();
  }

  public static AnalyticsConfig getConfig() {
    return config == null ? DEFAULT_CONFIG : config;
  }

  /**
   * The activity and app lifecycle events below all go through dispatch rather than enqueue.
   */
  public static void sendActivityStart() {
    checkInitialized();
    eventDispatcher.dispatch(EventFactory.createSessionStartEvent());
  }

  public static void sendActivityStop() {
    checkInitialized();
    eventDispatcher.dispatch(EventFactory.createSessionStopEvent());
  }

  public static void sendAppBackground() {
    checkInitialized();
    eventDispatcher.dispatch(EventFactory.createAppBackgroundEvent());
  }

  public static void sendAppForeground() {
    checkInitialized();
    eventDispatcher.dispatch(EventFactory.createAppForegroundEvent());
  }

  public static void installCrashHandler() {
    if (getConfig().isCrashReportEnabled()) {
      // The previous default handler is captured, and the new one runs in this order: record the
      // exception, sleep 2000 ms, then call the previous handler if there was one. Whether this
      // hook is installed depends on the config current when initialize reaches it.
      final Thread.UncaughtExceptionHandler preHandler = Thread.getDefaultUncaughtExceptionHandler();
      Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> {
        recordException(ex);
        // 交给原有处理器之前暂停2秒。
        try {
          Thread.sleep(2000);
        } catch (InterruptedException e) {
          Logger.w(TAG, "sleeping before crash is interrupted!");
        }
        if (preHandler != null) {
          preHandler.uncaughtException(thread, ex);
        }
      });
    }
  }

  public static void recordException(@NonNull Throwable throwable) {
    try {
      checkInitialized();
      final Event event = EventFactory.createExceptionEvent(throwable);
      eventDispatcher.dispatch(event);
    } catch (Throwable e) {
      Logger.e(TAG, "Unable to record throwable", throwable);
    }
  }

  public static void trackJson(JSONObject json) {
    checkInitialized();
    eventDispatcher.enqueue(EventFactory.createJsonEvent(json));
  }

  public static void trackPageWithListener(@NonNull String pageTag, @Nullable PageTracker.PageEndInfo endInfo) {
    checkInitialized();

    eventDispatcher.enqueue(EventFactory.createPageEndEvent(pageTag, endInfo));
  }

  public static void trackPage(@NonNull String pageTag, @Nullable ArrayMap<String, String> kvs, int counter, long durSecs) {
    checkInitialized();
    {
      // 为事件添加页面栈顶的页面标识。
      String curPage = null;
      // The page id is read from the top of PageTracker.pageStack without popping it. A map is
      // created only when there is a page to add, and a caller's own map gets curPage written into
      // it. With an empty stack and null kvs, curPage stays null and putParamIfValid returns
      // before touching the null map. Example: stack top "Home" with kvs null gives kvs =
      // {curPage=Home}.
      if (!PageTracker.pageStack.isEmpty()) {
        curPage = PageTracker.pageStack.peek();
        if (kvs == null) {
          kvs = new ArrayMap<>();
        }
      }
      putParamIfValid(kvs, "curPage", curPage);
    }
    final analytics.core.Event event = EventFactory.createEvent(pageTag, kvs, counter, durSecs);
    // EventFactory may return null, and such an event is dropped without notice.
    if (event != null) {
      eventDispatcher.enqueue(event);
    }
  }

  public static void trackPageBeginListener(@NonNull String pageTag, String tag,
      @Nullable PageTracker.PageEndInfo endInfo) {
    checkInitialized();
    eventDispatcher.enqueue(EventFactory.createPageEndEvent(pageTag, endInfo));
  }

  /**
   * Overloads without the immediate flag go through trackPage, so they get curPage. Overloads with
   * it call the five-argument trackEvent, which adds no curPage. Absent count or durSecs values
   * are passed as -1.
   */
  public static void trackEvent(@NonNull String eventTag, @Nullable ArrayMap<String, String> params) {
    trackPage(eventTag, params, -1, -1);
  }

  public static void trackEvent(@NonNull String eventTag, @Nullable ArrayMap<String, String> params, int count) {
    trackPage(eventTag, params, count, -1);
  }

  public static void trackEvent(@NonNull String eventTag, @Nullable ArrayMap<String, String> params, long durSecs) {
    trackPage(eventTag, params, -1, durSecs);
  }

  public static void trackEvent(@NonNull String eventTag, @Nullable ArrayMap<String, String> params, @Nullable boolean immediate) {
    trackEvent(eventTag, params, -1, -1, immediate);
  }

  public static void trackEvent(@NonNull String eventTag, @Nullable ArrayMap<String, String> params, int count, @Nullable boolean immediate) {
    trackEvent(eventTag, params, count, -1, immediate);
  }

  public static void trackEvent(@NonNull String eventTag, @Nullable ArrayMap<String, String> params, long durSecs, @Nullable boolean immediate) {
    trackEvent(eventTag, params, -1, durSecs, immediate);
  }

  public static void trackEvent(@NonNull String eventTag, @Nullable ArrayMap<String, String> params, int count, long durSecs, @Nullable boolean immediate) {
    checkInitialized();
    final analytics.core.Event event = EventFactory.createEvent(eventTag, params, count, durSecs);
    if (event != null) {
      // When immediate is true the event is sent with dispatch, otherwise with enqueue.
      if (immediate) {
        eventDispatcher.dispatch(event);
      } else {
        eventDispatcher.enqueue(event);
      }
    }
  }

  public static void putParamIfValid(ArrayMap<String, String> kvs, String key, String value) {
    // Null keys, null values and the literal "unknown" are skipped. kvs must be non-null whenever
    // the value is valid, because put is called on it directly.
    if (key != null && value != null && !"unknown".equals(value)) {
      kvs.put(key, value);
    }
  }
}
