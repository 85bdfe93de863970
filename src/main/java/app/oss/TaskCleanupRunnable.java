package app.oss;

import kotlin.jvm.internal.Ref;

import java.util.HashMap;

/**
 * Sends the onUploadSuccess event to the listener of the config's event channel and removes the
 * finished config from the handler, as a failure does (unless init has replaced it since).
 */
public final class TaskCleanupRunnable implements Runnable {

    @Override
    public void run() {
        if (ossModel.getEvents() != null) {
            ossModel.getEvents().success(params.element);
        }
        OssClientHandler.getOssMap(handler).remove(ossModel.getId(), ossModel);
    }

    public final OssClientHandler handler;
    public final UploadConfig ossModel;
    public final Ref.ObjectRef<HashMap<String, Object>> params;

    public TaskCleanupRunnable(OssClientHandler handler, UploadConfig ossModel, Ref.ObjectRef<HashMap<String, Object>> params) {
        this.handler = handler;
        this.ossModel = ossModel;
        this.params = params;
    }
}
