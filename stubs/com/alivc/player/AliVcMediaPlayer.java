// Stand-in for the Aliyun player SDK's AliVcMediaPlayer (com.alivc.player, a device/renderer SDK
// that is not served). It decodes and draws nothing: it keeps the url and reports prepared,
// seek-complete, stopped and error to the listeners on the main thread, as the SDK does.
package com.alivc.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceView;

/**
 * Play, pause, volume, rotation, scaling and surface calls do nothing here, and the constructor
 * ignores its view, while the SDK's player renders the stream into that view and acts on each
 * call; prepare and seek only post their listener callbacks, and the completed, info, frame, size
 * and SEI listeners are never called, as no stream is played.
 */
public class AliVcMediaPlayer implements MediaPlayer {
    /** The error reported when a player is asked to prepare without a url. */
    public static final int ERROR_INVALID_INPUTFILE = 4003;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayerPreparedListener preparedListener;
    private MediaPlayerErrorListener errorListener;
    private MediaPlayerSeekCompleteListener seekCompleteListener;
    private MediaPlayerStoppedListener stoppedListener;
    private String url;
    private boolean destroyed;

    public AliVcMediaPlayer(Context context, SurfaceView surfaceView) {
    }

    public void prepareToPlay(String url) {
        prepare(url);
    }

    public void prepareAndPlay(String url) {
        prepare(url);
    }

    private void prepare(String url) {
        this.url = url;
        handler.post(() -> {
            if (destroyed) {
                return;
            }
            if (TextUtils.isEmpty(this.url)) {
                if (errorListener != null) {
                    errorListener.onError(ERROR_INVALID_INPUTFILE, "no url to play");
                }
                return;
            }
            if (preparedListener != null) {
                preparedListener.onPrepared();
            }
        });
    }

    public void play() {
    }

    public void pause() {
    }

    public void seekTo(int msec) {
        handler.post(() -> {
            if (!destroyed && seekCompleteListener != null) {
                seekCompleteListener.onSeekCompleted();
            }
        });
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        if (stoppedListener != null) {
            stoppedListener.onStopped();
        }
    }

    public void setVideoSurface(Surface surface) {
    }

    public void setSurfaceChanged() {
    }

    public void setRenderRotate(VideoRotate rotate) {
    }

    public void setVideoScalingMode(VideoScalingMode mode) {
    }

    public void setVolume(int volume) {
    }

    public void disableNativeLog() {
    }

    public void setPreparedListener(MediaPlayerPreparedListener listener) {
        preparedListener = listener;
    }

    public void setErrorListener(MediaPlayerErrorListener listener) {
        errorListener = listener;
    }

    public void setSeekCompleteListener(MediaPlayerSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    public void setStoppedListener(MediaPlayerStoppedListener listener) {
        stoppedListener = listener;
    }

    public void setCompletedListener(MediaPlayerCompletedListener listener) {
    }

    public void setInfoListener(MediaPlayerInfoListener listener) {
    }

    public void setFrameInfoListener(MediaPlayerFrameInfoListener listener) {
    }

    public void setVideoSizeChangeListener(MediaPlayerVideoSizeChangeListener listener) {
    }

    public void setSEIDataListener(MediaPlayerSEIDataListener listener) {
    }
}
