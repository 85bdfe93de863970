/*
 * Calls onFinish on a TimedCallbackTask's callback; posted from that task's finally block, so it
 * follows success or error.
 */
package app.runtime.utils;

public final class FinishCallbackTask implements Runnable {
    public final TimedCallbackTask timedTask;

    @Override
    public final void run() {
        this.timedTask.callback.onFinish();
    }

    public FinishCallbackTask(TimedCallbackTask timedCallbackTask) {
        this.timedTask = timedCallbackTask;
    }
}
