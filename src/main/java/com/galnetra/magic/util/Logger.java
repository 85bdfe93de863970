package com.galnetra.magic.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * The video engine's log: writes to Android's log only in a debuggable build, as initLog finds it.
 */
public final class Logger {

    private static volatile boolean enabled;

    private Logger() {
    }

    public static void initLog(Context context) {
        enabled = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void i(String tag, String message) {
        if (enabled) {
            Log.i(tag, message);
        }
    }
}
