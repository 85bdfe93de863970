// Stand-in for UMeng's common SDK setup (com.umeng.commonsdk), an outside service: it takes the
// app key, channel and switches it is given and reaches no UMeng server.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }

    public static void setLogEnabled(boolean enabled) {
    }

    public static void setProcessEvent(boolean processEvent) {
    }
}
