package app.oss;

import kotlin.jvm.internal.Ref;

import java.util.HashMap;

/**
 * Sends the onUploadFail event of an upload that could not be started to the listener of the
 * config's event channel.
 */
public final class FailureEventRunnable implements Runnable {

    @Override
    public void run() {
        if (ossModel.getEvents() != null) {
            ossModel.getEvents().success(params.element);
        }
    }

    public final OssClientHandler handler;
    public final UploadConfig ossModel;
    public final Ref.ObjectRef<HashMap<String, Object>> params;

    public FailureEventRunnable(OssClientHandler handler, UploadConfig ossModel, Ref.ObjectRef<HashMap<String, Object>> params) {
        this.handler = handler;
        this.ossModel = ossModel;
        this.params = params;
    }
}
