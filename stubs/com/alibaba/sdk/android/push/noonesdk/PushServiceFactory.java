// Stand-in for the Aliyun push SDK's PushServiceFactory (the SDK is not served). Its one push
// service reaches no push server: it keeps the bound account and whether the push channel is on,
// and gives this process one device id. Callbacks answer at once, on the caller's thread.
package com.alibaba.sdk.android.push.noonesdk;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.UUID;

public final class PushServiceFactory {
    private static final Service SERVICE = new Service();

    private PushServiceFactory() {
    }

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }

    public static final class Service implements CloudPushService {
        public volatile String account;
        public volatile boolean pushChannelOn;
        public final String deviceId = UUID.randomUUID().toString().replace("-", "");

        @Override
        public void bindAccount(String account, CommonCallback callback) {
            if (account == null || account.isEmpty()) {
                callback.onFailed("account_empty", "The account is empty");
                return;
            }
            this.account = account;
            callback.onSuccess(account);
        }

        @Override
        public void unbindAccount(CommonCallback callback) {
            String unbound = account;
            account = null;
            callback.onSuccess(String.valueOf(unbound));
        }

        @Override
        public void turnOnPushChannel(CommonCallback callback) {
            pushChannelOn = true;
            callback.onSuccess("push channel on");
        }

        @Override
        public String getDeviceId() {
            return deviceId;
        }
    }
}
