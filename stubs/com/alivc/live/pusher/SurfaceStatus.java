// Stand-in for the Aliyun live pusher SDK (com.alivc.live.pusher), not served: what became of the
// preview's surface.
package com.alivc.live.pusher;

public enum SurfaceStatus {
    CHANGED, DESTROYED
}
