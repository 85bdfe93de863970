// Stand-in for Walle's WalleChannelReader, which is not served. Walle reads a channel written into
// the signed APK by its packaging tool; this build writes none, so there is no channel to read.
package com.meituan.android.walle;

import android.content.Context;

public class WalleChannelReader {
    public static String getChannel(Context context) {
        return null;
    }
}
