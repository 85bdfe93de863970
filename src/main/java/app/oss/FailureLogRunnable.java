package app.oss;

import android.util.Log;

import kotlin.jvm.internal.Ref;

import java.util.HashMap;

/**
 * Logs the failure of an upload and sends its onUploadFail event to the listener of the config's
 * event channel.
 */
public final class FailureLogRunnable implements Runnable {

    @Override
    public void run() {
        Log.i(handler.getTAG(), "onUploadFail " + params.element);
        if (ossModel.getEvents() != null) {
            ossModel.getEvents().success(params.element);
        }
    }

    public final OssClientHandler handler;
    public final UploadConfig ossModel;
    public final Ref.ObjectRef<HashMap<String, Object>> params;

    public FailureLogRunnable(OssClientHandler handler, UploadConfig ossModel, Ref.ObjectRef<HashMap<String, Object>> params) {
        this.handler = handler;
        this.ossModel = ossModel;
        this.params = params;
    }
}
