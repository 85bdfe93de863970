/*
 * Sends each progress report from the OSS SDK, whatever the request type T, to
 * OssClientHandler.setProgressFor with the config this callback was built for.
 */
package app.oss;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;

public final class ProgressCallback<T> implements OSSProgressCallback<T> {

    @Override
    public final void onProgress(T request, long currentSize, long totalSize) {
        OssClientHandler.setProgressFor(handler, currentSize, totalSize, ossModel);
    }

    public final OssClientHandler handler;
    public final UploadConfig ossModel;

    public ProgressCallback(OssClientHandler handler, UploadConfig ossModel) {
        this.handler = handler;
        this.ossModel = ossModel;
    }
}
