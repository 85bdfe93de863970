// Stand-in for the Aliyun OSS SDK's PutObjectRequest: a file sent as one object in one request.
package com.alibaba.sdk.android.oss.model;

public class PutObjectRequest extends UploadRequest<PutObjectRequest> {
    public PutObjectRequest(String bucketName, String objectKey, String uploadFilePath) {
        super(bucketName, objectKey, uploadFilePath);
    }
}
