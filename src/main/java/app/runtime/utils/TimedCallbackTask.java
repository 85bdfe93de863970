/*
 * Runs a Callable on the current thread while delivering every callback step on the main thread.
 * onStart is posted first, and the worker waits on a one-count latch for it. Success or error is
 * posted next, then finish. The main handler runs same-time posts in order, so onFinish follows
 * the outcome callback.
 */
package app.runtime.utils;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class TimedCallbackTask implements Runnable {
    public final ThreadUtils.Callback callback;
    public final Callable callable;

    @Override
    public final void run() {
        try {
            CountDownLatch countDownLatch = new CountDownLatch(1);
            ThreadUtils.getMainHandler(ThreadUtils.INSTANCE).post(new StartCallbackTask(this, countDownLatch));
            // Wait up to one second for onStart to run on the main thread.
            countDownLatch.await(1000, TimeUnit.MILLISECONDS);
            // The await result is ignored, so the callable runs even if onStart timed out and is
            // still pending.
            this.callable.call();
            ThreadUtils.getMainHandler(ThreadUtils.INSTANCE).post(new SuccessCallbackTask(this));
        } catch (Throwable unused) {
            ThreadUtils.getMainHandler(ThreadUtils.INSTANCE).post(new ErrorCallbackTask(this));
        } finally {
            ThreadUtils.getMainHandler(ThreadUtils.INSTANCE).post(new FinishCallbackTask(this));
        }
    }

    public TimedCallbackTask(ThreadUtils.Callback callback, Callable callable) {
        this.callback = callback;
        this.callable = callable;
    }
}
