/*
 * Runs report uploads one request at a time on its own HandlerThread. The static startReport
 * overloads put an exec id and a priority-only flag into an intent. onStartCommand queues that
 * intent as a MSG_REPORT message with the startId, and ServiceHandler passes it to processIntent
 * on that thread. processIntent runs ReportTask with the flag, then, when an exec id was given,
 * broadcasts ACTION_REPORT_EXEC_FINISHED within this package, which is how ReportJobService learns
 * its run is over.
 */
package com.galnetra.analytics.report;

import androidx.annotation.Nullable;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import analytics.core.util.Logger;
import sdk.analytics.core.report.task.ReportTask;

/**
 * 用于执行上报的service, 可选携带execId
 */

public class ReportIntentService extends Service {
    public static final String TAG = "SHWReport";

    public static final int MSG_REPORT = 0x65;

    /**
     * Listeners such as ReportJobService's receiver compare this broadcast's EXTRA_EXEC_ID value
     * with the id they started.
     */
    public static final String ACTION_REPORT_EXEC_FINISHED = "com.zhiyun.report.REPORT_EXEC_FINISHED";
    public static final String EXTRA_EXEC_ID = "execId";
    public static final String EXTRA_ONLY_PRIORITY = "isOnlyReportPriority";
    /**
     * Sentinel for no id; processIntent sends no finish broadcast for it.
     */
    public static final long NO_EXEC_ID = -1;

    /**
     * Created in onCreate and quit in onDestroy; serviceHandler runs on its looper, so every
     * report runs off the main thread.
     */
    public HandlerThread mHandlerThread;
    public ServiceHandler serviceHandler;

    public ReportIntentService() {
        super();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 启动上报操作, 不带execId
     */
    public static void startReport(Context context, boolean isOnlyReportPriority) {
        ReportIntentService.startReport(context, NO_EXEC_ID, isOnlyReportPriority);
    }

    /**
     * 启动上报操作, 不只上报优先数据
     */
    public static void startReport(Context context, long execId) {
        ReportIntentService.startReport(context, execId, false);
    }

    /**
     * 启动上报操作
     */
    public static void startReport(Context context, long execId, boolean isOnlyReportPriority) {
        context.startService(new Intent(context, ReportIntentService.class).putExtra(EXTRA_EXEC_ID, execId)
                .putExtra(EXTRA_ONLY_PRIORITY, isOnlyReportPriority));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mHandlerThread = new HandlerThread(ReportIntentService.class.getSimpleName());
        mHandlerThread.start();
        serviceHandler = new ServiceHandler(mHandlerThread.getLooper());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.mHandlerThread != null && this.mHandlerThread.isAlive()) {
            // Looper.quit drops messages still queued, so reports not yet started are discarded
            // once the service is destroyed.
            this.mHandlerThread.quit();
            this.mHandlerThread = null;
            this.serviceHandler = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Message msg = Message.obtain();
        msg.what = MSG_REPORT;
        msg.obj = intent;
        msg.arg1 = startId;
        serviceHandler.sendMessage(msg);
        // Service's default result is START_STICKY, so the system may restart the service with a
        // null intent, which processIntent handles.
        return super.onStartCommand(intent, flags, startId);
    }

    class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper){
            super(looper);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_REPORT) {
                processIntent((Intent)msg.obj, msg.arg1);
            }
        }
    }

    private void processIntent(Intent intent, int startId) {
        long execId = NO_EXEC_ID;
        boolean onlyPriority = false;
        // A null intent, as on a sticky restart, reports all data and sends no broadcast.
        if (intent != null) {
            execId = intent.getLongExtra(EXTRA_EXEC_ID, NO_EXEC_ID);
            onlyPriority = intent.getBooleanExtra(EXTRA_ONLY_PRIORITY, false);
            Logger.d(TAG, "ReportIntentService is started for execId="+execId);
        }else {
            Logger.d(TAG, "ReportIntentService is started without any execId");
        }

        new ReportTask(this).execute(onlyPriority);

        if (execId != NO_EXEC_ID) {
            // setPackage keeps the broadcast inside this app.
            sendBroadcast(new Intent(ACTION_REPORT_EXEC_FINISHED).setPackage(getPackageName()).putExtra(EXTRA_EXEC_ID, execId));
        }

        // Stops the service only when this was its latest start, so later queued intents still run;
        // onDestroy then quits the thread.
        stopSelf(startId);
    }

    /**
     * 启动上报操作, 不带execId
     */
    public static void start(Context context) {
        startReport(context, NO_EXEC_ID, false);
    }

}
