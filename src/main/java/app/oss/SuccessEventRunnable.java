package app.oss;

import kotlin.jvm.internal.Ref;

import java.util.HashMap;

/**
 * Sends an event of one config (its progress) to the listener of the config's event channel; with
 * no listener yet the event is dropped.
 */
public final class SuccessEventRunnable implements Runnable {

    @Override
    public void run() {
        if (ossModel.getEvents() != null) {
            ossModel.getEvents().success(params.element);
        }
    }

    public final UploadConfig ossModel;
    public final Ref.ObjectRef<HashMap<String, Object>> params;

    public SuccessEventRunnable(UploadConfig ossModel, Ref.ObjectRef<HashMap<String, Object>> params) {
        this.ossModel = ossModel;
        this.params = params;
    }
}
