package com.galnetra.magic.liveModule;

import android.content.Context;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.animation.Animation;
import android.view.animation.AlphaAnimation;

import com.alivc.live.pusher.AlivcLivePushCameraTypeEnum;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLivePushStats;
import com.alivc.live.pusher.AlivcLivePusher;
import com.alivc.live.pusher.AlivcPreviewOrientationEnum;
import com.alivc.live.pusher.SurfaceStatus;

/**
 * Drives the live pusher for the push screen: push, pause and resume, stop, the camera's controls,
 * touch focus and pinch zoom, and the data sent.
 */
public final class LivePushController {
    /** Pixels of pinch that move the zoom one step. */
    private static final int ZOOM_STEP_PX = 40;

    private final Context mContext;
    private final boolean isPortrait;
    public AlivcLivePusher mLivePusher;
    private String pushUrl;

    private boolean isSuspend;
    private boolean isCallRinged;
    private boolean isLiveForceClose;
    /** Set when the screen's own pause paused the push, so its resume resumes it. */
    private boolean isPausedInBackground;
    private boolean isAutoFocus = true;
    /** kbit sent so far: the sum of the rates reported once a second. */
    private long mCurrentFlow;

    private int mPreviewWidth;
    private int mPreviewHeight;
    private float mPinchStartDistance;
    private int mPinchStartZoom;

    public LivePushController(Context context, boolean isPortrait) {
        this.mContext = context;
        this.isPortrait = isPortrait;
    }

    public void inits() {
        AlivcLivePushConfig config = new AlivcLivePushConfig();
        config.setCameraType(AlivcLivePushCameraTypeEnum.CAMERA_TYPE_BACK);
        config.setPreviewOrientation(isPortrait ? AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT
                : AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_RIGHT);
        mLivePusher = new AlivcLivePusher();
        mLivePusher.init(mContext, config);
    }

    public AlivcLivePusher getLivePusher() {
        return mLivePusher;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    public boolean isSuspend() {
        return isSuspend;
    }

    public boolean isCallRinged() {
        return isCallRinged;
    }

    public void setCallRingring(boolean callRinged) {
        isCallRinged = callRinged;
    }

    public boolean isLiveForceClose() {
        return isLiveForceClose;
    }

    public void setLiveForceClose() {
        isLiveForceClose = true;
    }

    public long getCurrentFlow() {
        return mCurrentFlow;
    }

    public void updateCurrentFlow(int codeRate) {
        mCurrentFlow += codeRate;
    }

    public void previewLive(SurfaceView surfaceView) {
        if (mLivePusher != null && surfaceView != null) {
            mLivePusher.startPreview(surfaceView);
        }
    }

    public void updateSurfaceState(SurfaceStatus status) {
        if (mLivePusher != null) {
            mLivePusher.setSurfaceStatus(status);
        }
    }

    public void setPreviewSize(int width, int height) {
        mPreviewWidth = width;
        mPreviewHeight = height;
    }

    /** Starts the push when it is not running, else pauses or resumes it; a call's pause ends here. */
    public void pushSwitch() {
        isCallRinged = false;
        if (mLivePusher == null) {
            return;
        }
        AlivcLivePushStats status = mLivePusher.getCurrentStatus();
        if (status == AlivcLivePushStats.PUSHED) {
            isSuspend = true;
            mLivePusher.pause();
        } else if (status == AlivcLivePushStats.PAUSED) {
            isSuspend = false;
            mLivePusher.resume();
        } else {
            isSuspend = false;
            mLivePusher.startPush(pushUrl);
        }
    }

    public void stop() {
        isPausedInBackground = false;
        if (mLivePusher != null && isPushing()) {
            mLivePusher.stopPush();
        }
    }

    public void retry() {
        if (mLivePusher != null && isPushing()) {
            mLivePusher.reconnectPushAsync(pushUrl);
        }
    }

    /** The camera is not the app's while it is in the background: a running push pauses. */
    public void onPause() {
        if (mLivePusher != null && mLivePusher.getCurrentStatus() == AlivcLivePushStats.PUSHED) {
            mLivePusher.pause();
            isPausedInBackground = true;
        }
    }

    public void onResume() {
        if (isPausedInBackground && mLivePusher != null && mLivePusher.getCurrentStatus() == AlivcLivePushStats.PAUSED) {
            mLivePusher.resume();
        }
        isPausedInBackground = false;
    }

    public void release() {
        if (mLivePusher != null) {
            mLivePusher.destroy();
            mLivePusher = null;
        }
    }

    public void switchCamera() {
        if (mLivePusher != null) {
            mLivePusher.switchCamera();
        }
    }

    public void setFlash(boolean open) {
        if (mLivePusher != null) {
            mLivePusher.setFlash(open);
        }
    }

    public void setAutoFocus(boolean autoFocus) {
        isAutoFocus = autoFocus;
        if (mLivePusher != null) {
            mLivePusher.setAutoFocus(autoFocus);
        }
    }

    /** One finger focuses where it lands; two fingers pinch the zoom. */
    public void handleTouchEvent(MotionEvent event, boolean isMultiTouch) {
        if (mLivePusher == null) {
            return;
        }
        if (isMultiTouch) {
            float distance = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
            if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
                mPinchStartDistance = distance;
                mPinchStartZoom = mLivePusher.getCurrentZoom();
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                int zoom = mPinchStartZoom + (int) ((distance - mPinchStartDistance) / ZOOM_STEP_PX);
                mLivePusher.setZoom(Math.max(0, Math.min(mLivePusher.getMaxZoom(), zoom)));
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_DOWN && mPreviewWidth > 0 && mPreviewHeight > 0) {
            mLivePusher.focusCameraAtAdjustedPoint(event.getX() / mPreviewWidth, event.getY() / mPreviewHeight, isAutoFocus);
        }
    }

    /**
     * The padding (left, top, right, bottom) that puts a hint of the given size, inside the preview,
     * centred on the touch; location is the preview's place on the screen. Null before the preview
     * has a size.
     */
    public int[] getFocusArea(MotionEvent event, int hintSize, int[] location) {
        if (mPreviewWidth <= 0 || mPreviewHeight <= 0) {
            return null;
        }
        int left = Math.max(0, Math.min(mPreviewWidth - hintSize, (int) event.getRawX() - location[0] - hintSize / 2));
        int top = Math.max(0, Math.min(mPreviewHeight - hintSize, (int) event.getRawY() - location[1] - hintSize / 2));
        return new int[]{left, top, Math.max(0, mPreviewWidth - left - hintSize), Math.max(0, mPreviewHeight - top - hintSize)};
    }

    /** The focus hint's fade, telling the listener when it has played. */
    public Animation getAnimation(final OnAnimationComplishListener listener) {
        AlphaAnimation animation = new AlphaAnimation(1f, 0.3f);
        animation.setDuration(800);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (listener != null) {
                    listener.onAnimationComplish();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return animation;
    }

    private boolean isPushing() {
        AlivcLivePushStats status = mLivePusher.getCurrentStatus();
        return status == AlivcLivePushStats.PUSHED || status == AlivcLivePushStats.PAUSED;
    }

    public interface OnAnimationComplishListener {
        void onAnimationComplish();
    }
}
