// Stand-in for the Aliyun live pusher SDK (com.alivc.live.pusher), not served: the pusher's states.
package com.alivc.live.pusher;

public enum AlivcLivePushStats {
    IDLE, INIT, PREVIEWED, PUSHED, PAUSED
}
