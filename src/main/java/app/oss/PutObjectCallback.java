package app.oss;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

/**
 * Tells the handler how a single-request upload of one config ended.
 */
public final class PutObjectCallback implements OSSCompletedCallback<PutObjectRequest, PutObjectResult> {

    @Override
    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
        OssClientHandler.setUploadSuccessFor(handler, ossModel);
    }

    @Override
    public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
        OssClientHandler.setUploadFailFor(handler, ossModel, clientException, serviceException);
    }

    public final OssClientHandler handler;
    public final UploadConfig ossModel;

    public PutObjectCallback(OssClientHandler handler, UploadConfig ossModel) {
        this.handler = handler;
        this.ossModel = ossModel;
    }
}
