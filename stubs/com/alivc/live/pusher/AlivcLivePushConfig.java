// Stand-in for the Aliyun live pusher SDK (com.alivc.live.pusher), not served: the push settings
// the controller sets.
package com.alivc.live.pusher;

public class AlivcLivePushConfig {
    AlivcLivePushCameraTypeEnum cameraType = AlivcLivePushCameraTypeEnum.CAMERA_TYPE_BACK;
    AlivcPreviewOrientationEnum previewOrientation = AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT;
    /** kbps the encoder aims at. */
    int targetVideoBitrate = 800;

    public void setCameraType(AlivcLivePushCameraTypeEnum cameraType) {
        this.cameraType = cameraType;
    }

    public void setPreviewOrientation(AlivcPreviewOrientationEnum previewOrientation) {
        this.previewOrientation = previewOrientation;
    }
}
