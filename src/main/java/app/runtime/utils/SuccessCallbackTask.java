/*
 * Calls onSuccess on a TimedCallbackTask's callback; posted only after the callable returns
 * without throwing.
 */
package app.runtime.utils;

public final class SuccessCallbackTask implements Runnable {
    public final TimedCallbackTask timedTask;

    @Override
    public final void run() {
        this.timedTask.callback.onSuccess();
    }

    public SuccessCallbackTask(TimedCallbackTask timedCallbackTask) {
        this.timedTask = timedCallbackTask;
    }
}
