/*
 * A started, unbound service whose static start and stop log and then call startService or
 * stopService; onStartCommand does no work and returns START_NOT_STICKY, so the system does not
 * recreate it after killing it.
 */
package com.galnetra.analytics.sink;

import androidx.annotation.Nullable;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import analytics.core.util.Logger;

public class SinkService extends Service {
    public static final String TAG = "SHWSink";

    public static void start(Context context) {
        Logger.d(TAG, "SinkService is started");
        context.startService(new Intent(context, SinkService.class));
    }

    public static void stop(Context context) {
        Logger.d(TAG, "SinkService is stopped");
        context.stopService(new Intent(context, SinkService.class));
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return START_NOT_STICKY;
    }
}
