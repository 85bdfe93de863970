// Stand-in for the Aliyun push SDK's CloudPushService (the SDK is not served): the members the push
// plugin calls. PushServiceFactory hands out the one implementation.
package com.alibaba.sdk.android.push;

public interface CloudPushService {
    void bindAccount(String account, CommonCallback callback);

    void unbindAccount(CommonCallback callback);

    void turnOnPushChannel(CommonCallback callback);

    String getDeviceId();
}
