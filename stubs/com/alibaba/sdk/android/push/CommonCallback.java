// Stand-in for the Aliyun push SDK's CommonCallback (the SDK is not served): the outcome of one
// push service request.
package com.alibaba.sdk.android.push;

public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
