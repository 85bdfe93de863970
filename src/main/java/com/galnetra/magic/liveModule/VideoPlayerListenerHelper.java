/*
 * Registers a single object as every listener type on an attached AliVcMediaPlayer. Only the
 * prepared, info and error callbacks are passed on to OnPlayListener; the rest do nothing. Call
 * attachPlayer before setListener, or the registration does nothing. The OnPlayListener can be set
 * at any time, because each callback reads mListener when it fires.
 */
package com.galnetra.magic.liveModule;

import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;

/**
 * Description: PlayListenerHelper
 */

public final class VideoPlayerListenerHelper
        implements MediaPlayer.MediaPlayerPreparedListener,
        MediaPlayer.MediaPlayerCompletedListener,
        MediaPlayer.MediaPlayerErrorListener,
        MediaPlayer.MediaPlayerInfoListener,
        MediaPlayer.MediaPlayerFrameInfoListener,
        MediaPlayer.MediaPlayerStoppedListener,
        MediaPlayer.MediaPlayerSeekCompleteListener,
        MediaPlayer.MediaPlayerVideoSizeChangeListener,
        MediaPlayer.MediaPlayerSEIDataListener {

    private AliVcMediaPlayer mPlayer;

    private OnPlayListener mListener;

    public final void attachPlayer(AliVcMediaPlayer player) {
        this.mPlayer = player;
    }

    /**
     * Only drops the reference; the listeners already set on the player stay registered.
     */
    public final void detachPlayer() {
        mPlayer = null;
    }

    @Override
    public void onCompleted() {
    }

    /**
     * The error code is dropped and only the message reaches the listener.
     */
    @Override
    public void onError(int errorCode, String errorMsg) {

        if (mListener != null) {
            mListener.onError(errorMsg);
        }
    }

    @Override
    public void onFrameInfoListener() {
    }

    @Override
    public void onInfo(int what, int extra) {

        if (mListener != null) {
            mListener.onInfo(what, extra);
        }
    }

    @Override
    public void onPrepared() {

        if (mListener != null) {
            mListener.onPrepared();
        }
    }

    @Override
    public void onSeekCompleted() {
    }

    @Override
    public void onSeiUserUnregisteredData(String data) {
    }

    @Override
    public void onStopped() {
    }

    @Override
    public void onVideoSizeChange(int width, int height) {
    }

    /**
     * Does nothing unless attachPlayer was called first; calling it again just sets the same
     * listeners on the player.
     */
    public final void setListener() {

        if (mPlayer != null) {
            mPlayer.setPreparedListener(this);
        }

        if (mPlayer != null) {
            mPlayer.setSeekCompleteListener(this);
        }

        if (mPlayer != null) {
            mPlayer.setStoppedListener(this);
        }

        if (mPlayer != null) {
            mPlayer.setCompletedListener(this);
        }

        if (mPlayer != null) {
            mPlayer.setInfoListener(this);
        }

        if (mPlayer != null) {
            mPlayer.setFrameInfoListener(this);
        }

        if (mPlayer != null) {
            mPlayer.setVideoSizeChangeListener(this);
        }

        if (mPlayer != null) {
            mPlayer.setErrorListener(this);
        }

        if (mPlayer != null) {
            mPlayer.setSEIDataListener(this);
        }
    }

    public final void setOnPlayListener(OnPlayListener listener) {
        mListener = listener;
    }

    /**
     * Receives the three player events this helper forwards, on whatever thread the player calls
     * back on.
     */
    public interface OnPlayListener {

        void onPrepared();

        void onInfo(int type, int extra);

        void onError(String msg);
    }
}
