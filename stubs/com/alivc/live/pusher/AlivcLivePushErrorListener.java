// Stand-in for the Aliyun live pusher SDK (com.alivc.live.pusher), not served: errors of the device
// (system) and of the pusher's own use (SDK).
package com.alivc.live.pusher;

public interface AlivcLivePushErrorListener {
    void onSystemError(AlivcLivePusher pusher, AlivcLivePushError error);

    void onSDKError(AlivcLivePusher pusher, AlivcLivePushError error);
}
