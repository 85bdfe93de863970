// Stand-in for the Aliyun OSS SDK's ResumableUploadRequest: a file sent in parts, with a record of
// the parts sent kept in recordDirectory so that an interrupted upload continues.
package com.alibaba.sdk.android.oss.model;

public class ResumableUploadRequest extends UploadRequest<ResumableUploadRequest> {
    private final String recordDirectory;
    private boolean deleteUploadOnCancelling = true;

    public ResumableUploadRequest(String bucketName, String objectKey, String uploadFilePath, String recordDirectory) {
        super(bucketName, objectKey, uploadFilePath);
        this.recordDirectory = recordDirectory;
    }

    public String getRecordDirectory() {
        return recordDirectory;
    }

    public boolean getDeleteUploadOnCancelling() {
        return deleteUploadOnCancelling;
    }

    /** When true (the default) a cancelled upload drops its record and starts over next time. */
    public void setDeleteUploadOnCancelling(boolean deleteUploadOnCancelling) {
        this.deleteUploadOnCancelling = deleteUploadOnCancelling;
    }
}
