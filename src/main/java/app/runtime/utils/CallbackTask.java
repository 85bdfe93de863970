/*
 * Runs the Callable on the calling thread, with onStart before it and onSuccess after it. Any
 * Throwable, including one from onStart or onSuccess, leads to onError, and onFinish always runs
 * last.
 */
package app.runtime.utils;

import java.util.concurrent.Callable;

public final class CallbackTask implements Runnable {
    public final ThreadUtils.Callback callback;
    public final Callable callable;

    @Override
    public final void run() {
        try {
            this.callback.onStart();
            this.callable.call();
            this.callback.onSuccess();
        } catch (Throwable unused) {
            this.callback.onError();
        } finally {
            this.callback.onFinish();
        }
    }

    public CallbackTask(ThreadUtils.Callback callback, Callable callable) {
        this.callback = callback;
        this.callable = callable;
    }
}
