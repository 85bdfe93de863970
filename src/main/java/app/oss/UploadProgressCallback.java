package app.oss;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;

/**
 * Forwards the progress of a single-request upload of one config to the handler, which posts it as
 * an onProgress event.
 */
public final class UploadProgressCallback<T> implements OSSProgressCallback<T> {

    @Override
    public void onProgress(T request, long currentSize, long totalSize) {
        OssClientHandler.setProgressFor(handler, currentSize, totalSize, ossModel);
    }

    public final OssClientHandler handler;
    public final UploadConfig ossModel;

    public UploadProgressCallback(OssClientHandler handler, UploadConfig ossModel) {
        this.handler = handler;
        this.ossModel = ossModel;
    }
}
