// Stand-in for the Aliyun OSS SDK's ServiceException: the OSS server answered with an error status.
package com.alibaba.sdk.android.oss;

public class ServiceException extends Exception {
    public ServiceException(String message) {
        super(message);
    }
}
