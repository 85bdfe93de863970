// Stand-in for the Aliyun live pusher SDK (com.alivc.live.pusher), not served: push state events.
package com.alivc.live.pusher;

public interface AlivcLivePushInfoListener {
    void onPushStarted(AlivcLivePusher pusher);

    void onPushPaused(AlivcLivePusher pusher);

    void onPushResumed(AlivcLivePusher pusher);

    void onPushStopped(AlivcLivePusher pusher);
}
