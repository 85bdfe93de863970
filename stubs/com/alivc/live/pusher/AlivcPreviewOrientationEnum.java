// Stand-in for the Aliyun live pusher SDK (com.alivc.live.pusher), not served: the preview's orientation.
package com.alivc.live.pusher;

public enum AlivcPreviewOrientationEnum {
    ORIENTATION_PORTRAIT, ORIENTATION_LANDSCAPE_HOME_RIGHT
}
