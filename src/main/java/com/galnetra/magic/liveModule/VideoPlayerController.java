/*
 * Wraps one AliVcMediaPlayer drawn on a SurfaceView and keeps the subtitle rows whose selection
 * sets a time range. inits must run first, since it creates both the player and the empty row
 * list. After that, setPlayUrl prepares the stream, and play toggles between play and pause. Each
 * tap goes through updateSelectIndex, which flips a row's select flag, tells the adapter to redraw
 * and recomputes mSelectTimeMin and mSelectTimeMax. release destroys the player and drops the list
 * and URL.
 */
package com.galnetra.magic.liveModule;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.galnetra.magic.liveModule.model.SubtitleModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: PlayerController
 */

public final class VideoPlayerController {

    /**
     * Marks the time range as empty; a real value comes from a row's start or end.
     */
    private final long NO_SELECT = -1;
    /**
     * Marks that no row has been tapped yet; it is used in place of a list index.
     */
    private final int NO_POSITION = -1;

    private AliVcMediaPlayer mPlayer;

    private Context mContext;

    private List<SubtitleModel> mData;

    /**
     * Starts false and only play() flips it, so the first play() call plays and the next one
     * pauses.
     */
    private boolean isPlayState;
    private boolean isAutoPlay;
    private boolean isMultipleSelect;

    /**
     * Holds the bounds of the current selection as taken from SubtitleModel start and end times;
     * both stay NO_SELECT until a row is selected.
     */
    private long mSelectTimeMin = NO_SELECT;
    private long mSelectTimeMax = NO_SELECT;

    /**
     * 单选的上次选中的位置
     */
    private int mSelectLastPosition = NO_POSITION;

    private String mPlayUrl = "";
    private String mMediaId;

    private long mTimeStart;
    private long mTimeEnd;
    /**
     * Starts at 1 and only grows; release does not reset it.
     */
    private int mPageIndex = 1;

    public VideoPlayerController(Context context, boolean isAutoPlay) {

        this.mContext = context;

        this.isAutoPlay = isAutoPlay;
    }

    public final int getCurrentPageIndex() {
        return mPageIndex;
    }

    public final List<SubtitleModel> getData() {
        return mData;
    }

    public final String getMediaId() {
        return mMediaId;
    }

    public final boolean getPlayState() {
        return isPlayState;
    }

    public final String getPlayUrl() {
        return mPlayUrl;
    }

    public final AliVcMediaPlayer getPlayer() {
        return mPlayer;
    }

    public final long getSelectTimeMax() {
        return mSelectTimeMax;
    }

    public final long getSelectTimeMin() {
        return mSelectTimeMin;
    }

    public final long getTimeStart() {
        return mTimeStart;
    }

    public final void increasePageIndex() {
        mPageIndex++;
    }

    /**
     * Must be called before any player or row method does anything, since those skip their work
     * while mPlayer or mData is null.
     */
    public final void inits(SurfaceView surfaceView) {

        this.mPlayer = new AliVcMediaPlayer(mContext, surfaceView);

        if (mPlayer != null) {
            mPlayer.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        }

        if (mPlayer != null) {
            mPlayer.setVolume(60);
        }

        if (mPlayer != null)
            mPlayer.disableNativeLog();

        mData = new ArrayList<>();
    }

    public final void play() {

        // 播放器切换控制
        isPlayState = !isPlayState;

        // 判断播放器的状态
        if (isPlayState) {

            if (mPlayer != null) {
                mPlayer.play();
            }
        } else {

            if (mPlayer != null) {
                mPlayer.pause();
            }
        }

    }

    public final void redraw() {

        if (mPlayer != null) {
            mPlayer.setSurfaceChanged();
        }
    }

    /**
     * Afterwards getData and getPlayUrl return null and no row is the last tapped, so call inits
     * again before reuse.
     */
    public final void release() {
        if (mPlayer != null) {
            mPlayer.destroy();
        }

        mPlayer = null;

        if (mData != null) {
            mData.clear();
        }

        mData = null;

        mPlayUrl = null;

        mSelectLastPosition = NO_POSITION;
    }

    /**
     * Passing true gives no rotation and false gives 90 degrees.
     */
    public final void rotationVideo(boolean isUpRight) {

        if (mPlayer != null) {
            mPlayer.setRenderRotate(isUpRight ? MediaPlayer.VideoRotate.ROTATE_0 : MediaPlayer.VideoRotate.ROTATE_90);
        }
    }

    public final void seekTo(long ms) {
        if (mPlayer != null) {
            // The player takes an int, so ms is narrowed; values past Integer.MAX_VALUE (about
            // 24.8 days) wrap.
            mPlayer.seekTo((int) ms);
        }
    }

    public final void setDuration(long timeStart, long timeEnd) {
        this.mTimeStart = timeStart;
        this.mTimeEnd = timeEnd;
    }

    public final void setMediaId(String mediaId) {
        this.mMediaId = mediaId;
    }

    /**
     * The URL is stored even with no player, but nothing is prepared then; autoplay decides
     * whether playback starts once prepared.
     */
    public final void setPlayUrl(String path) {

        this.mPlayUrl = path;

        if (isAutoPlay) {

            if (mPlayer != null) {
                mPlayer.prepareAndPlay(mPlayUrl);
            }
        } else {

            if (mPlayer != null) {
                mPlayer.prepareToPlay(mPlayUrl);
            }
        }
    }

    public final void setPreview(SurfaceHolder holder) {

        if (holder != null) {

            if (mPlayer != null) {
                mPlayer.setVideoSurface(holder.getSurface());
            }
        }
    }

    public final void updateMultipleSelectState(boolean isMultipleSelect) {
        this.isMultipleSelect = isMultipleSelect;
    }

    /**
     * 更新选中项
     */
    public final void updateSelectIndex(int currentPosition, TextAdapter adapter) {

        // In single-select mode the last tapped row is cleared first. Re-tapping the same row
        // therefore clears it and then toggles it back on, so it stays selected.
        if (!isMultipleSelect && mSelectLastPosition != NO_POSITION) {

            // 关闭上次点击的
            if (mData != null) {
                SubtitleModel lastModel = mData.get(mSelectLastPosition);
                if (lastModel != null) {
                    lastModel.setSelect(false);
                }
            }

            if (adapter != null) {
                adapter.notifyItemChanged(mSelectLastPosition);
            }
        }

        // A currentPosition outside the list makes get throw IndexOutOfBoundsException.
        SubtitleModel model = mData != null ? mData.get(currentPosition) : null;

        if (model != null) {
            model.setSelect(!model.isSelect());

            if (adapter != null) {
                adapter.notifyItemChanged(currentPosition);
            }

            // This is recorded in multi-select mode too, so after a switch to single mode the next
            // tap clears this row.
            mSelectLastPosition = currentPosition;

            updateSelectRange();
        }
    }

    private void updateSelectRange() {

        // With no rows the previous range is kept unchanged.
        if (mData == null || mData.isEmpty()) {
            return;
        }

        if (isMultipleSelect) {

            // Min becomes the start of the first selected row and max the end of the last selected
            // row, in list order. For example, with rows 2 and 5 selected, the range runs from row
            // 2's start to row 5's end; with none selected, both are NO_SELECT.
            mSelectTimeMin = NO_SELECT;
            mSelectTimeMax = NO_SELECT;

            for (int i = 0, len = mData.size(); i < len; ++i) {

                if (mData.get(i).isSelect()) {

                    if (mSelectTimeMin == NO_SELECT) {
                        mSelectTimeMin = mData.get(i).getTimeStart();
                    }

                    mSelectTimeMax = mData.get(i).getTimeEnd();
                }
            }
        } else {

            // The range comes from the last tapped row even if that tap turned it off.
            if (mSelectLastPosition != NO_POSITION) {

                mSelectTimeMin = mData.get(mSelectLastPosition).getTimeStart();
                mSelectTimeMax = mData.get(mSelectLastPosition).getTimeEnd();
            }
        }
    }
}
