// Stand-in for the Aliyun live pusher SDK (com.alivc.live.pusher), not served: the push connection's events.
package com.alivc.live.pusher;

public interface AlivcLivePushNetworkListener {
    void onConnectionLost(AlivcLivePusher pusher);

    void onReconnectSucceed(AlivcLivePusher pusher);

    void onReconnectFail(AlivcLivePusher pusher);
}
