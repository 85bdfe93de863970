// Stand-in for UMeng's share image (com.umeng.socialize): image bytes or a drawable resource.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, byte[] bytes) {
    }

    public UMImage(Context context, int resourceId) {
    }
}
