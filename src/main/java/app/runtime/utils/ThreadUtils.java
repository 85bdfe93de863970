package app.runtime.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import kotlin.ranges.RangesKt;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@Metadata(bv = {1, 0, 3}, d1 = "\0H\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\t\n\u0002\b\b\n\u0002\u0018\u0002\n\u0002\b\u0004\b\u00c6\u0002\u0018\u00002\u00020\u0001:\u0002!\"B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J(\u0010\b\u001a\u00020\t\"\u0004\b\0\u0010\n2\f\u0010\u000b\u001a\b\u0012\u0004\u0012\u0002H\n0\f2\f\u0010\r\u001a\b\u0012\u0004\u0012\u0002H\n0\u000eJ(\u0010\u000f\u001a\u00020\t\"\u0004\b\0\u0010\n2\f\u0010\u000b\u001a\b\u0012\u0004\u0012\u0002H\n0\f2\f\u0010\r\u001a\b\u0012\u0004\u0012\u0002H\n0\u000eJ\b\u0010\u0010\u001a\u00020\tH\u0002J\u000e\u0010\u0011\u001a\u00020\t2\u0006\u0010\u0012\u001a\u00020\u0013J\u0016\u0010\u0014\u001a\u00020\t2\u0006\u0010\u0012\u001a\u00020\u00132\u0006\u0010\u0015\u001a\u00020\u0016J\u0016\u0010\u0017\u001a\u00020\t2\u0006\u0010\u0012\u001a\u00020\u00132\u0006\u0010\u0018\u001a\u00020\u0016J\u0006\u0010\u0019\u001a\u00020\tJ\u000e\u0010\u001a\u001a\u00020\t2\u0006\u0010\u0012\u001a\u00020\u0013J\u000e\u0010\u001b\u001a\u00020\t2\u0006\u0010\u0012\u001a\u00020\u0013J\u000e\u0010\u001c\u001a\u00020\t2\u0006\u0010\u0012\u001a\u00020\u0013J\u0016\u0010\u001c\u001a\u00020\t2\u0006\u0010\u0012\u001a\u00020\u00132\u0006\u0010\u001d\u001a\u00020\u0016J \u0010\u001e\u001a\b\u0012\u0004\u0012\u0002H\n0\u001f\"\u0004\b\0\u0010\n2\f\u0010 \u001a\b\u0012\u0004\u0012\u0002H\n0\fR\u000e\u0010\u0003\u001a\u00020\u0004X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0006X\u0082\u0004\u00a2\u0006\u0002\n\0R\u0010\u0010\u0007\u001a\u0004\u0018\u00010\u0004X\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006#", d2 = {"Lcom/galnetra/runtime/utils/ThreadUtils;", "", "()V", "sMainThreadHandler", "Landroid/os/Handler;", "sThreadPoolExecutor", "Ljava/util/concurrent/ThreadPoolExecutor;", "sWorkHandler", "enqueue", "", "T", "callable", "Ljava/util/concurrent/Callable;", "callback", "Lcom/galnetra/runtime/utils/ThreadUtils$Callback;", "enqueueOnMainThread", "ensureSubHandler", "execute", "r", "Ljava/lang/Runnable;", "postAtTime", "uptimeMillis", "", "postDelayed", "delayMillis", "removeMainAllTasks", "removeMainCallbacks", "removeWorkCallbacks", "runOnMainThread", "delay", "submit", "Ljava/util/concurrent/Future;", "task", "ARThreadFactory", "Callback", "runtime_release"}, k = 1, mv = {1, 1, 15})
public final class ThreadUtils {
    public static final ThreadUtils INSTANCE = new ThreadUtils();
    public static final Handler sMainThreadHandler = new Handler(Looper.getMainLooper());
    public static final ThreadPoolExecutor sThreadPoolExecutor;
    public static Handler sWorkHandler;

    // Names pool threads "MagicThreadPool-<pool>-thread-<n>" and keeps them non-daemon at normal priority.
    @Metadata(bv = {1, 0, 3}, d1 = "\0,\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\b\u0002\u0018\0 \r2\u00020\u0001:\u0001\rB\u0005\u00a2\u0006\u0002\u0010\u0002J\u0010\u0010\t\u001a\u00020\n2\u0006\u0010\u000b\u001a\u00020\fH\u0016R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0006X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u0007\u001a\u00020\bX\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\u000e", d2 = {"Lcom/galnetra/runtime/utils/ThreadUtils$ARThreadFactory;", "Ljava/util/concurrent/ThreadFactory;", "()V", "group", "Ljava/lang/ThreadGroup;", "namePrefix", "", "threadNumber", "Ljava/util/concurrent/atomic/AtomicInteger;", "newThread", "Ljava/lang/Thread;", "r", "Ljava/lang/Runnable;", "Companion", "runtime_release"}, k = 1, mv = {1, 1, 15})
    private static final class ARThreadFactory implements ThreadFactory {
        public static final Companion Companion = new Companion(null);
        public static final AtomicInteger poolNumber = new AtomicInteger(1);
        public final AtomicInteger threadNumber = new AtomicInteger(1);
        public final ThreadGroup group;
        public final String namePrefix;

        public ARThreadFactory() {
            SecurityManager securityManager = System.getSecurityManager();
            ThreadGroup threadGroup;
            if (securityManager != null) {
                threadGroup = securityManager.getThreadGroup();
                Intrinsics.checkExpressionValueIsNotNull(threadGroup, "s.threadGroup");
            } else {
                Thread thread = Thread.currentThread();
                Intrinsics.checkExpressionValueIsNotNull(thread, "Thread.currentThread()");
                threadGroup = thread.getThreadGroup();
                if (threadGroup == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
            }
            group = threadGroup;
            namePrefix = "MagicThreadPool-" + poolNumber.getAndIncrement() + "-thread-";
        }

        @Override
        @NotNull
        public Thread newThread(@NotNull Runnable runnable) {
            Intrinsics.checkParameterIsNotNull(runnable, "r");
            Thread thread = new Thread(group, runnable, namePrefix + threadNumber.getAndIncrement(), 0L);
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            if (thread.getPriority() != Thread.NORM_PRIORITY) {
                thread.setPriority(Thread.NORM_PRIORITY);
            }
            return thread;
        }

        public static final class Companion {
            public Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }
        }
    }

    public static abstract class Callback<T> {
        public void onError() {
        }

        public void onFinish() {
        }

        public void onStart() {
        }

        public void onSuccess() {
        }
    }

    static {
        int availableProcessors = Runtime.getRuntime().availableProcessors();
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(RangesKt.coerceAtLeast(2, RangesKt.coerceAtMost(availableProcessors - 1, 4)), (availableProcessors * 2) + 1, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(128), new ARThreadFactory());
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        sThreadPoolExecutor = threadPoolExecutor;
    }

    private final synchronized void ensureSubHandler() {
        if (sWorkHandler == null) {
            HandlerThread handlerThread = new HandlerThread("WorkHandler");
            handlerThread.start();
            sWorkHandler = new Handler(handlerThread.getLooper());
        }
    }

    public final <T> void enqueue(@NotNull Callable<T> callable, @NotNull Callback<T> callback) {
        Intrinsics.checkParameterIsNotNull(callable, "callable");
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        sThreadPoolExecutor.execute(new CallbackTask(callback, callable));
    }

    public final <T> void enqueueOnMainThread(@NotNull Callable<T> callable, @NotNull Callback<T> callback) {
        Intrinsics.checkParameterIsNotNull(callable, "callable");
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        sThreadPoolExecutor.execute(new TimedCallbackTask(callback, callable));
    }

    public final void execute(@NotNull Runnable runnable) {
        Intrinsics.checkParameterIsNotNull(runnable, "r");
        sThreadPoolExecutor.execute(runnable);
    }

    // Accessor for the main-thread handler, used by the callback tasks.
    public static final Handler getMainHandler(ThreadUtils instance) {
        return sMainThreadHandler;
    }

    public final void postAtTime(@NotNull Runnable runnable, long uptimeMillis) {
        Intrinsics.checkParameterIsNotNull(runnable, "r");
        ensureSubHandler();
        Handler handler = sWorkHandler;
        if (handler != null) {
            handler.postAtTime(runnable, uptimeMillis);
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }

    public final void postDelayed(@NotNull Runnable runnable, long delayMillis) {
        Intrinsics.checkParameterIsNotNull(runnable, "r");
        ensureSubHandler();
        Handler handler = sWorkHandler;
        if (handler != null) {
            handler.postDelayed(runnable, delayMillis);
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }

    public final void postDelayedOnMainThread(@NotNull Runnable runnable, long delay) {
        Intrinsics.checkParameterIsNotNull(runnable, "r");
        sMainThreadHandler.postDelayed(runnable, delay);
    }

    public final void removeMainAllTasks() {
        sMainThreadHandler.removeCallbacksAndMessages(null);
    }

    public final void removeMainCallbacks(@NotNull Runnable runnable) {
        Intrinsics.checkParameterIsNotNull(runnable, "r");
        sMainThreadHandler.removeCallbacks(runnable);
    }

    public final void removeWorkCallbacks(@NotNull Runnable runnable) {
        Intrinsics.checkParameterIsNotNull(runnable, "r");
        Handler handler = sWorkHandler;
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    public final void runOnMainThread(@NotNull Runnable runnable) {
        Intrinsics.checkParameterIsNotNull(runnable, "r");
        Thread currentThread = Thread.currentThread();
        Looper mainLooper = Looper.getMainLooper();
        Intrinsics.checkExpressionValueIsNotNull(mainLooper, "Looper.getMainLooper()");
        if (Intrinsics.areEqual(currentThread, mainLooper.getThread())) {
            runnable.run();
        } else {
            sMainThreadHandler.post(runnable);
        }
    }

    @NotNull
    public final <T> Future<T> submit(@NotNull Callable<T> callable) {
        Intrinsics.checkParameterIsNotNull(callable, "task");
        Future<T> submit = sThreadPoolExecutor.submit(callable);
        Intrinsics.checkExpressionValueIsNotNull(submit, "sThreadPoolExecutor.submit(task)");
        return submit;
    }
}
