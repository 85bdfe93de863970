package com.galnetra.analytics.util;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

/**
 * Works like IntentService, processing intents one at a time on a worker thread, but queued
 * intents can be dropped before they run.
 */
public abstract class CancelableIntentService extends Service {

    public static final int MSG_HANDLE_INTENT = 10;

    public String mName;
    public volatile Looper looper;
    public volatile ServiceHandler serviceHandler;
    public boolean redeliver;
    /**
     * Invoked by your subclass's constructor.
     *
     * @param name Used to name the worker thread.
     */
    public CancelableIntentService(String name) {
        super();
        this.mName = name;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void cancelPendingIntents() {
        // Removes only intents still waiting; the one currently in onHandleIntent keeps running.
        // Throws if called before onCreate.
        this.serviceHandler.removeMessages(MSG_HANDLE_INTENT);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        HandlerThread thread = new HandlerThread("CancelableIntentService[" + this.mName + "]");
        thread.start();
        this.looper = thread.getLooper();
        this.serviceHandler = new ServiceHandler(this.looper);
    }

    @Override
    public void onDestroy() {
        // Pending intents still queued are discarded when the looper quits.
        this.looper.quit();
    }

    @Override
    public void onStart(@Nullable Intent intent, int startId) {
        Message message = this.serviceHandler.obtainMessage(MSG_HANDLE_INTENT);
        message.arg1 = startId;
        message.obj = intent;
        this.serviceHandler.sendMessage(message);
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        onStart(intent, startId);
        // START_REDELIVER_INTENT makes the system resend the last intent if the process dies;
        // redelivery is off by default.
        return this.redeliver ? START_REDELIVER_INTENT : START_NOT_STICKY;
    }

    public void setIntentRedelivery(boolean enabled) {
        this.redeliver = enabled;
    }

    /**
     * This method is invoked on the worker thread with a request to process.
     * Only one Intent is processed at a time, but the processing happens on a
     * worker thread that runs independently from other application logic.
     * After each request has been handled, the service calls
     * {@link #stopSelf(int)} itself, so you should not call {@link #stopSelf}.
     *
     * @param intent The value passed to {@link
     *               android.content.Context#startService(Intent)}.
     */
    @WorkerThread
    public abstract void onHandleIntent(@Nullable Intent intent);

    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            onHandleIntent((Intent)msg.obj);
            // stopSelf(startId) stops the service only when this id is the latest start, so
            // intents arriving meanwhile keep it alive.
            stopSelf(msg.arg1);
        }
    }
}
