/*
 * Runs one full report per job on a new thread and finishes the job on whichever comes first: a
 * finish broadcast carrying this run's token, or a three-minute timeout. execId holds the token,
 * taken from System.nanoTime. finishMyself sets it to -1 so that the second trigger does nothing.
 * The receiver and the timeout handler keep only weak references to the service.
 */
package com.galnetra.analytics.report;

import androidx.annotation.RequiresApi;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import analytics.core.util.Logger;
import sdk.analytics.core.report.task.ReportTask;

import java.lang.ref.WeakReference;

/**
 * 用于执行上报的jobservice
 * 只在5.0及以上使用
 */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
public class ReportJobService extends JobService {
    public static final String TAG = "SHWReport";
    public static final int MSG_FINISH_TIMEOUT = 0x13;

    /**
     * -1 means the current run is already finished; any other value is the token expected in the
     * finish broadcast.
     */
    public long execId;
    public JobParameters jobParams;
    public TimeoutHandler timeoutHandler;
    public ExecReceiver execReceiver;

    @Override
    public boolean onStartJob(JobParameters params) {
        Logger.d(TAG, "ReportJobService.onStartJob");
        this.execId = System.nanoTime();
        this.jobParams = params;
        getApplicationContext();
        // The receiver finishes the job when this run's token is broadcast, as ReportIntentService
        // does after its report.
        this.execReceiver = new ExecReceiver(this);
        IntentFilter filter = new IntentFilter(ReportIntentService.ACTION_REPORT_EXEC_FINISHED);
        // RECEIVER_NOT_EXPORTED keeps other apps' broadcasts out; the flagged overload exists only
        // from API 33, hence the branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(this.execReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(this.execReceiver, filter);
        }
        new Thread(() -> {
            // false reports all data, not only priority data.
            new ReportTask(this).execute(false);
            sendBroadcast(new Intent(ReportIntentService.ACTION_REPORT_EXEC_FINISHED).setPackage(getPackageName())
                    .putExtra(ReportIntentService.EXTRA_EXEC_ID, this.execId));
        }).start();

        // Handler() binds to the calling thread's looper, and onStartJob runs on the main thread,
        // so the timeout and the receiver both call finishMyself there, one after another.
        this.timeoutHandler = new TimeoutHandler(this);
        // 3 分钟超时, 任务未完成也会finish
        this.timeoutHandler.sendEmptyMessageDelayed(MSG_FINISH_TIMEOUT, 180 * 1000);
        // true tells JobScheduler the job goes on until finishMyself calls jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // true asks JobScheduler to reschedule when the system stops the job early.
        return true;
    }

    private void finishMyself(String from) {
        // Makes finishing happen once: after the first caller sets -1, the other trigger finds
        // nothing to do, so jobFinished, removeMessages and unregisterReceiver are not repeated.
        if (-1 != this.execId) {
            Logger.d(TAG, "ReportJobService.finishMyself() from " + from);
            this.execId = -1;
            // false means a finished job is not rescheduled.
            jobFinished(this.jobParams, false);
            this.timeoutHandler.removeMessages(MSG_FINISH_TIMEOUT);
            unregisterReceiver(this.execReceiver);
        }
    }

    private static class TimeoutHandler extends Handler {
        public final WeakReference<ReportJobService> serviceRef;

        public TimeoutHandler(ReportJobService service) {
            this.serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == ReportJobService.MSG_FINISH_TIMEOUT) {
                ReportJobService service = this.serviceRef.get();
                if (service != null && -1 != service.execId) {
                    Logger.d(TAG, "finish ReportJobService from Handler");
                    service.finishMyself("Handler");
                }
            }
        }
    }

    private static class ExecReceiver extends BroadcastReceiver {
        public final WeakReference<ReportJobService> serviceRef;

        public ExecReceiver(ReportJobService service) {
            this.serviceRef = new WeakReference<>(service);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            ReportJobService service = this.serviceRef.get();
            if (service != null) {
                // A broadcast from a ReportIntentService run started with another id carries a
                // different value and is ignored.
                long execId = intent.getLongExtra("execId", -1);
                Logger.d(TAG, String.format("ReportJobService receives broadcast, execId=%d, mExecId=%d", execId, service.execId));
                if (execId == service.execId) {
                    service.finishMyself("Receiver");
                }
            }
        }
    }
}
