// Stand-in for the Aliyun live pusher SDK (com.alivc.live.pusher), not served: the push's statistics.
package com.alivc.live.pusher;

public final class AlivcLivePushStatsInfo {
    private final int videoUploadBitrate;

    AlivcLivePushStatsInfo(int videoUploadBitrate) {
        this.videoUploadBitrate = videoUploadBitrate;
    }

    /** kbps sent in the last second. */
    public int getVideoUploadBitrate() {
        return videoUploadBitrate;
    }
}
