/*
 * Runs onStart, then releases the worker waiting in TimedCallbackTask. If onStart throws, the
 * countdown is skipped and the worker waits out its timeout.
 */
package app.runtime.utils;

import java.util.concurrent.CountDownLatch;

public final class StartCallbackTask implements Runnable {
    public final CountDownLatch latch;
    public final TimedCallbackTask timedTask;

    @Override
    public final void run() {
        this.timedTask.callback.onStart();
        this.latch.countDown();
    }

    public StartCallbackTask(TimedCallbackTask timedCallbackTask, CountDownLatch countDownLatch) {
        this.timedTask = timedCallbackTask;
        this.latch = countDownLatch;
    }
}
