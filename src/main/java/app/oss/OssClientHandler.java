/*
 * Keeps upload configurations by id and runs Alibaba Cloud OSS uploads for them, reporting
 * progress, success and failure as event maps. init builds a client from a config's credentials,
 * stores the config in ossMap and opens an event channel for that id. upload and resumeUpload must
 * come after init, because both look the config up by id and return quietly when it is absent.
 * Callback classes in the package reach the private result methods through the static ...For entry
 * points, and each result method posts its event map to the main thread.
 */
package app.oss;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;

import kotlin.jvm.internal.Ref;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class OssClientHandler {

    /**
     * Configs by their id. init adds entries, both failure paths remove them and cancelAll empties
     * the map, so after a failure the id needs a new init before another upload.
     */
    public HashMap<String, UploadConfig> ossMap;
    /**
     * In the shown code this is used only to find the app's private files directory for
     * resumable-upload checkpoints.
     */
    public final Context context;

    @NotNull
    public final String TAG;

    /**
     * 根据id取消任务
     */
    public final void cancelWithFileId(@NotNull String id) {
        // Unknown ids are ignored, and the config stays in the map after its task is cancelled.
        UploadConfig uploadConfig = ossMap.get(id);
        if (uploadConfig == null) {
            return;
        }
        OSSAsyncTask task = uploadConfig.getTask();
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * 取消上传
     */
    public final void cancelAll() {
        //遍历结束后再清空，避免ConcurrentModificationException
        for (Map.Entry<String, UploadConfig> entry : ossMap.entrySet()) {
            UploadConfig ossModel = entry.getValue();
            // A config whose upload never started has no task to cancel.
            if (ossModel.getTask() != null) {
                ossModel.getTask().cancel();
            }
        }
        // After this, every id needs init again before it can upload.
        ossMap.clear();
    }

    /**
     * 断点续传
     *
     * @param ossFileName 文件名
     * @param filePath 文件路径
     */
    public final void resumeUpload(@NotNull String id, @NotNull String ossFileName, @NotNull String filePath, @NotNull String fileId) {
        Log.i(TAG, "resumeUpload");
        UploadConfig ossModel = ossMap.get(id);
        if (ossModel == null) {
            Log.i(TAG, "ossModel == null");
            return;
        }
        // One config tracks one upload at a time: each call overwrites its fileId and task, and
        // events read the fileId when they fire.
        ossModel.setFileId(fileId);
        if (ossModel.getUploadDir() != null) {
            // The directory is joined by plain concatenation, so it must end with its own
            // separator: "docs/" plus "a.pdf" gives "docs/a.pdf".
            ossFileName = ossModel.getUploadDir() + ossFileName;
        }
        // Checkpoints live under the app's private files directory, which is created on first use.
        File mCheckpointTempFileDir = new File(context.getFilesDir().getAbsolutePath() + "/oss_record/");
        if (!mCheckpointTempFileDir.exists()) {
            mCheckpointTempFileDir.mkdirs();
        }


        ResumableUploadRequest request = new ResumableUploadRequest(ossModel.getBucketName(), ossFileName, filePath, mCheckpointTempFileDir.getAbsolutePath()+"/");
        // Keeps the upload's saved state when the task is cancelled, so a later call with the same
        // object and file can continue it.
        request.setDeleteUploadOnCancelling(false);
        request.setProgressCallback(new ProgressCallback<ResumableUploadRequest>(this, ossModel));

        try {
            if (ossModel.getOssClient() == null) {
                Log.i(TAG, "ossModel.ossClient == null");
            }
            OSSClient client = ossModel.getOssClient();
            // A missing client only logs. The task becomes null and no failure event is sent.
            OSSAsyncTask task = ((client == null) ? null : client.asyncResumableUpload(request, new ResumableUploadCallback(this, ossModel)));
            ossModel.setTask(task);
        } catch (Exception e) {
            e.printStackTrace();
            // Errors thrown while starting the task become an onUploadFail event, which also drops
            // the config from ossMap.
            this.setUploadError(e, ossModel);

        }
    }

    /**
     * 普通上传
     *
     * @param ossFileName 文件名
     * @param filePath    文件路径
     */
    public final void upload(@NotNull String id, @NotNull String ossFileName, @NotNull String filePath, @NotNull String fileId) {
        Log.i(TAG, "upload");
        UploadConfig ossModel = ossMap.get(id);
        if (ossModel == null) {
            Log.i(TAG, "ossModel == null");
            return;
        }
        ossModel.setFileId(fileId);
        String objectName = ossFileName;
        if (ossModel.getUploadDir() != null) {
            objectName = ossModel.getUploadDir() + ossFileName;
        }
        PutObjectRequest request = new PutObjectRequest(ossModel.getBucketName(), objectName, filePath);
        // Progress reaches setProgressFor through the callback, with the same config and therefore
        // the same fileId.
        request.setProgressCallback(new UploadProgressCallback<PutObjectRequest>(this, ossModel));
        try {
            if (ossModel.getOssClient() == null) {
                Log.i(TAG, "ossModel.ossClient == null");
            }
            OSSClient client = ossModel.getOssClient();
            // As in resumeUpload, a null client leaves the task null and sends no event.
            OSSAsyncTask task = ((client == null) ? null : client.asyncPutObject(request, new PutObjectCallback(this, ossModel)));
            ossModel.setTask(task);
        } catch (Exception e) {
            e.printStackTrace();
            this.setUploadError(e, ossModel);
        }
    }

    public OssClientHandler(Context context) {
        TAG = "OssClientHandler";
        this.context = context;
        ossMap = new HashMap<>();
    }

    /**
     * Holds the process-wide handler and the last context passed to getInstance.
     */
    public static final class Companion {


        /**
         * Double-checked locking on the class, together with the volatile instance field, creates
         * only one handler. The first caller's context is kept in it, but every call replaces the
         * stored app context.
         */
        @Nullable
        public final OssClientHandler getInstance(@NotNull Context context) {
            OssClientHandler.Companion.setAppContext(context);
            if (OssClientHandler.instance == null) {
                synchronized (OssClientHandler.class) {
                    if (OssClientHandler.instance == null) {
                        OssClientHandler.instance = new OssClientHandler(context);
                    }
                }
            }

            return OssClientHandler.instance;
        }

        @Nullable
        public final Context getAppContext() {
            return OssClientHandler.mContext;
        }

        public final void setAppContext(@Nullable Context appContext) {
            OssClientHandler.mContext = appContext;
        }

        public Companion() {
        }
    }

    public static volatile OssClientHandler instance;
    @Nullable
    public static Context mContext;
    public static final Companion Companion = new Companion();

    // useAKSK 默认为 false
    public final boolean init(@NotNull UploadConfig ossModel, @NotNull BinaryMessenger messenger) {
        return init(ossModel, messenger, false);
    }

    /**
     * With useAKSK the key pair signs requests directly. Otherwise the same id and secret are
     * paired with the config's security token as temporary STS credentials.
     */
    public final boolean init(@NotNull UploadConfig ossModel, @NotNull BinaryMessenger messenger, boolean useAKSK) {
        Log.i(TAG, "init");
        OSSCredentialProvider credentialProvider =
                useAKSK ? new OSSPlainTextAKSKCredentialProvider(ossModel.getAccessKeyId(), ossModel.getAccessKeySecret()) :
                        new OSSStsTokenCredentialProvider(ossModel.getAccessKeyId(), ossModel.getAccessKeySecret(), ossModel.getSecurityToken());

        OSSClient client = new OSSClient(OssFlutterPlugin.Companion.getContext(), ossModel.getEndPoint(), credentialProvider);
        ossModel.setOssClient(client);
        // Calling init again with an existing id replaces that config in the map.
        ossMap.put(ossModel.getId(),ossModel);

        // The channel name is a fixed prefix plus the config id, so each config has its own event
        // stream.
        String channelName = "mix.galnetra.com/Oss/UploadEvents_" + ossModel.getId();
        EventChannel eventChannel = new EventChannel(messenger, channelName);
        // The config gets its event sink only when the Dart side starts listening on this channel.
        eventChannel.setStreamHandler(new OssStreamHandler(this, ossModel));
        return true;
    }

    /**
     * Builds an onUploadFail event from either or both exceptions. isCancelled is true only when
     * the client exception reports a cancel.
     */
    private final void setUploadFail(@NotNull UploadConfig ossModel, ClientException clientException, ServiceException serviceException) {
        Ref.ObjectRef<HashMap<String, Object>> params = new Ref.ObjectRef<>();
        params.element = new HashMap<String, Object>();
        params.element.put("event", "onUploadFail");
        params.element.put("fileId", ossModel.getFileId());
        // A missing exception prints as "null": a client error "timeout" with no service error
        // gives "timeout   null".
        params.element.put("errMsg", ((clientException != null) ? clientException.getMessage() : null) + "   " + ((serviceException != null) ? serviceException.getMessage() : null));
        params.element.put("isCancelled", clientException != null && clientException.isCanceledException());

        // Flutter channel messages must be sent on the platform main thread, so the event map is
        // posted there.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new FailureLogRunnable(this, ossModel, params));
        // The config leaves the map now, before the posted runnable runs.
        this.ossMap.remove(ossModel.getId());
        Log.i(TAG, "fail:" + ((clientException != null) ? clientException.getMessage() : null) + "....." + ((serviceException != null) ? serviceException.getMessage() : null));
    }

    /**
     * Unlike setUploadFail, this event has no isCancelled key, and a missing message is sent as
     * the text "null".
     */
    private final void setUploadError(Exception e, @NotNull UploadConfig ossModel) {
        Log.i(TAG, "fail:" + e.getMessage());
        Ref.ObjectRef<HashMap<String, Object>> params = new Ref.ObjectRef<>();
        params.element = new HashMap<String, Object>();
        params.element.put("event", "onUploadFail");
        params.element.put("fileId", ossModel.getFileId());
        params.element.put("errMsg", String.valueOf((e != null) ? e.getMessage() : null));

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new FailureEventRunnable(this, ossModel, params));
        this.ossMap.remove(ossModel.getId());
    }

    /**
     * 上传成功
     */
    private final void setUploadSuccess(UploadConfig ossModel) {
        Log.i(TAG, "onSuccess2");
        Ref.ObjectRef<HashMap<String, Object>> params = new Ref.ObjectRef<>();
        params.element = new HashMap<String, Object>();
        params.element.put("event", "onUploadSuccess");
        params.element.put("fileId", ossModel.getFileId());
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new TaskCleanupRunnable(this, ossModel, params));
    }

    private final void setProgress(long writeSize, long totalSize, UploadConfig ossModel) {
        Ref.ObjectRef<HashMap<String, Object>> params = new Ref.ObjectRef<>();
        params.element = new HashMap<String, Object>();
        params.element.put("event", "onProgress");
        params.element.put("fileId", ossModel.getFileId());
        // A fraction, not a percent: 512 of 2048 bytes gives 0.25. Because the division is in
        // double, a zero total gives NaN or Infinity and throws nothing.
        params.element.put("progress", writeSize / (totalSize * 1.0));
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new SuccessEventRunnable(ossModel, params));
    }

    @NotNull
    public final String getTAG() {
        return TAG;
    }

    // 供同包回调类访问的静态入口
    public static final HashMap<String, UploadConfig> getOssMap(OssClientHandler handler) {
        return handler.ossMap;
    }

    public static final void setOssMap(OssClientHandler handler, HashMap<String, UploadConfig> ossMap) {
        handler.ossMap = ossMap;
    }

    /**
     * These pass straight to the private methods, so callbacks never touch the event maps
     * themselves.
     */
    public static final void setProgressFor(OssClientHandler handler, long currentSize, long totalSize, UploadConfig ossModel) {
        handler.setProgress(currentSize, totalSize, ossModel);
    }

    public static final void setUploadFailFor(OssClientHandler handler, UploadConfig ossModel, ClientException clientException, ServiceException serviceException) {
        handler.setUploadFail(ossModel, clientException, serviceException);
    }

    public static final void setUploadSuccessFor(OssClientHandler handler, UploadConfig ossModel) {
        handler.setUploadSuccess(ossModel);
    }

}
