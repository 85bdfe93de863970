/*
 * Becomes the pusher's info, error and network listener only when setListener runs, so
 * attachLivePusher must be called first. State events become localized texts through state().
 * Start and stop become onPushStateChanged, and errors are passed on unchanged. From one second
 * after a push starts, a task on the main looper reports the video upload bitrate every second. It
 * stops when the push stops or the pusher leaves the pushing and paused states.
 */
package com.galnetra.magic.liveModule;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alivc.live.pusher.AlivcLivePushError;
import com.alivc.live.pusher.AlivcLivePushErrorListener;
import com.alivc.live.pusher.AlivcLivePushInfoListener;
import com.alivc.live.pusher.AlivcLivePushNetworkListener;
import com.alivc.live.pusher.AlivcLivePushStats;
import com.alivc.live.pusher.AlivcLivePusher;

/**
 * Turns the pusher's events into the push screen's: its state as the screen's own texts, whether it
 * pushes, errors, and the rate sent, read once a second while a push runs.
 */
public final class LivePushListenerHelper implements AlivcLivePushInfoListener, AlivcLivePushErrorListener,
        AlivcLivePushNetworkListener {
    private static final long RATE_INTERVAL = 1000L;

    private final Context mContext;
    /**
     * The handler is bound to the main looper, so every rate report reaches the listener on the UI
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AlivcLivePusher mLivePusher;
    private OnLivePushListener mListener;

    /**
     * The task reschedules itself and ends only by not posting again. A paused push keeps
     * reporting, because PAUSED passes the check.
     */
    private final Runnable mRateTask = new Runnable() {
        @Override
        public void run() {
            // Copying the field into a local means a later attachLivePusher call cannot swap the
            // pusher between the status check and the bitrate read.
            AlivcLivePusher pusher = mLivePusher;
            if (pusher == null || (pusher.getCurrentStatus() != AlivcLivePushStats.PUSHED
                    && pusher.getCurrentStatus() != AlivcLivePushStats.PAUSED)) {
                return;
            }
            if (mListener != null) {
                mListener.onRealTimeCodeRate(pusher.getLivePushStatsInfo().getVideoUploadBitrate());
            }
            mHandler.postDelayed(this, RATE_INTERVAL);
        }
    };

    public LivePushListenerHelper(Context context) {
        this.mContext = context;
    }

    public void attachLivePusher(AlivcLivePusher livePusher) {
        this.mLivePusher = livePusher;
    }

    public void setOnLivePushListener(OnLivePushListener listener) {
        this.mListener = listener;
    }

    /** Listens to the attached pusher. */
    public void setListener() {
        if (mLivePusher != null) {
            mLivePusher.setLivePushInfoListener(this);
            mLivePusher.setLivePushErrorListener(this);
            mLivePusher.setLivePushNetworkListener(this);
        }
    }

    /**
     * text is a string resource id, resolved through the context on each call, so the listener
     * gets the displayed text rather than the id.
     */
    private void state(int text) {
        if (mListener != null) {
            mListener.onStateChanged(mContext.getString(text));
        }
    }

    @Override
    public void onPushStarted(AlivcLivePusher pusher) {
        state(R.string.live_module_live);
        if (mListener != null) {
            mListener.onPushStateChanged(true);
        }
        // Removing before posting keeps exactly one loop running. Without it, a second
        // onPushStarted would start another task, and reports would arrive twice a second.
        mHandler.removeCallbacks(mRateTask);
        mHandler.postDelayed(mRateTask, RATE_INTERVAL);
    }

    @Override
    public void onPushPaused(AlivcLivePusher pusher) {
        // Pause and resume change only the text. The rate loop keeps running through a pause.
        state(R.string.live_module_live_pause);
    }

    @Override
    public void onPushResumed(AlivcLivePusher pusher) {
        state(R.string.live_module_live);
    }

    @Override
    public void onPushStopped(AlivcLivePusher pusher) {
        // The loop is cancelled at once instead of waiting for the task's next status check a
        // second later.
        mHandler.removeCallbacks(mRateTask);
        if (mListener != null) {
            mListener.onPushStateChanged(false);
        }
    }

    @Override
    public void onConnectionLost(AlivcLivePusher pusher) {
        state(R.string.live_module_live_network_disconnection);
    }

    @Override
    public void onReconnectSucceed(AlivcLivePusher pusher) {
        state(R.string.live_module_live_reconnect_success);
    }

    @Override
    public void onReconnectFail(AlivcLivePusher pusher) {
        state(R.string.live_module_live_network_reconnect_fail);
    }

    @Override
    public void onSystemError(AlivcLivePusher pusher, AlivcLivePushError error) {
        if (mListener != null) {
            mListener.onSystemError(pusher, error);
        }
    }

    @Override
    public void onSDKError(AlivcLivePusher pusher, AlivcLivePushError error) {
        if (mListener != null) {
            mListener.onSDKError(pusher, error);
        }
    }

    public interface OnLivePushListener {
        void onPushStateChanged(boolean pushing);

        void onRealTimeCodeRate(int code);

        void onStateChanged(String state);

        void onSystemError(AlivcLivePusher alivcLivePusher, AlivcLivePushError alivcLivePushError);

        void onSDKError(AlivcLivePusher alivcLivePusher, AlivcLivePushError alivcLivePushError);
    }
}
