// Stand-in for the Aliyun OSS SDK's OSSAsyncTask: a running upload that can be cancelled. Cancel
// aborts the HTTP call in flight and stops the upload before its next write.
package com.alibaba.sdk.android.oss.internal;

import okhttp3.Call;

public class OSSAsyncTask {
    private volatile boolean canceled;
    private volatile Call call;

    public void cancel() {
        canceled = true;
        Call current = call;
        if (current != null) {
            current.cancel();
        }
    }

    public boolean isCanceled() {
        return canceled;
    }

    /** The call now in flight; cancelled at once when the task already is. */
    public void setCall(Call call) {
        this.call = call;
        if (canceled) {
            call.cancel();
        }
    }
}
