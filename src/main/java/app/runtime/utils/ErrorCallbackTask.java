/*
 * Calls onError on a TimedCallbackTask's callback; that task posts it to the main handler after
 * its try block throws.
 */
package app.runtime.utils;

public final class ErrorCallbackTask implements Runnable {
    public final TimedCallbackTask timedTask;

    @Override
    public final void run() {
        this.timedTask.callback.onError();
    }

    public ErrorCallbackTask(TimedCallbackTask timedCallbackTask) {
        this.timedTask = timedCallbackTask;
    }
}
