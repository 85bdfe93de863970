package app.oss;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;

/**
 * Tells the handler how a resumable upload of one config ended.
 */
public final class ResumableUploadCallback implements OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult> {

    @Override
    public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
        OssClientHandler.setUploadSuccessFor(handler, ossModel);
    }

    @Override
    public void onFailure(ResumableUploadRequest request, ClientException clientException, ServiceException serviceException) {
        OssClientHandler.setUploadFailFor(handler, ossModel, clientException, serviceException);
    }

    public final OssClientHandler handler;
    public final UploadConfig ossModel;

    public ResumableUploadCallback(OssClientHandler handler, UploadConfig ossModel) {
        this.handler = handler;
        this.ossModel = ossModel;
    }
}
