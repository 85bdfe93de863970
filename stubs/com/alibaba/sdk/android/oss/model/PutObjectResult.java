// Stand-in for the Aliyun OSS SDK's PutObjectResult: a finished single-request upload.
package com.alibaba.sdk.android.oss.model;

public class PutObjectResult {
}
