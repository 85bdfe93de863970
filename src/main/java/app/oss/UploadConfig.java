package app.oss;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;

import io.flutter.plugin.common.EventChannel;

import org.jetbrains.annotations.Nullable;

/**
 * One upload config, kept by id in OssClientHandler: the OSS account and bucket that init is given,
 * the client made from them, the running task, the file id its events report and the sink of its
 * event channel.
 */
public final class UploadConfig {
    private final String id;
    private final String endPoint;
    private final String bucketName;
    private final String accessKeyId;
    private final String accessKeySecret;
    private final String securityToken;
    @Nullable
    private final String uploadDir;
    private OSSClient ossClient;
    private OSSAsyncTask task;
    private String fileId;
    private EventChannel.EventSink events;

    public UploadConfig(String id, String endPoint, String bucketName, String accessKeyId, String accessKeySecret,
                        String securityToken, @Nullable String uploadDir) {
        this.id = id;
        this.endPoint = endPoint;
        this.bucketName = bucketName;
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
        this.uploadDir = uploadDir;
    }

    public String getId() {
        return id;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    @Nullable
    public String getUploadDir() {
        return uploadDir;
    }

    public OSSClient getOssClient() {
        return ossClient;
    }

    public void setOssClient(OSSClient ossClient) {
        this.ossClient = ossClient;
    }

    public OSSAsyncTask getTask() {
        return task;
    }

    public void setTask(OSSAsyncTask task) {
        this.task = task;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    @Nullable
    public EventChannel.EventSink getEvents() {
        return events;
    }

    public void setEvents(@Nullable EventChannel.EventSink events) {
        this.events = events;
    }
}
