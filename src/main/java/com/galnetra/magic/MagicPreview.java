/*
 * Wraps a native preview player behind a long handle. init builds it from a Surface, the MWindow's
 * native handle and an optional RenderCallback, and nearly every method passes nativeObject to a
 * matching native call. Unless noTimer is set, a daemon Timer runs a task every 100 ms while
 * playing that reports curPosition to the registered PlayTimeCallback, and pause, stop, seek and
 * frame steps report a position too. release cancels the timer, frees the native object and sets
 * the handle to 0, and finalize calls it. Many playback methods synchronize on the instance, which
 * also serializes them with the timer task's curPosition calls.
 */
package com.galnetra.magic;

import android.view.Surface;

import com.galnetra.magic.view.MMediaView;
import com.galnetra.magic.view.MMixSubtitleView;

import org.jetbrains.annotations.NotNull;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MagicPreview {
    /**
     * Native handle, 0 after release. At 0, curPosition and totalDuration return 0, while other
     * calls still pass the handle on.
     */
    public volatile long nativeObject;
    public PlayTimeCallback callback;
    public Timer timer;
    public TimerTask timerTask;
    /**
     * With noTimer the Timer is never created, no periodic reports run, and pause and stop send no
     * callback; seek and frame steps still report.
     */
    public boolean noTimer = false;
    /**
     * Taken from the window's config, not from the constructor arguments, and reused by
     * resetSurface.
     */
    public int width = 0;
    public int height = 0;
    public int mStatus;
    public  MWindow mWindow;

    public RenderCallback renderCallback;

    private native long init(Surface surface, long mWindowNative, int width, int height, RenderCallback callback);


    private native long curPosition(long mNative);

    private native void pause(long mNative);

    private native void play(long mNative, boolean keepTime);

    private native void release(long mNative);

    private native void reset(Surface surface, long mNative, long startTime, long mWindowNative, int width, int height, RenderCallback callback);

    private native void seek(long mNative, long timeMs);

    private native void nextFrame(long mNative);

    private native void preFrame(long mNative);

    private native void refresh(long mNative);

    private native void stop(long mNative);

    private native int status(long mNative);

    /**
     * start and scale are parallel arrays: index i pairs a start time with its volume scale.
     */
    private native void setVolume(long mNative, long[] startTime, float[] scale);


    private native void addAudio(long mNative, long mMAudio);

    private native void delAudio(long mNative, long mMAudio);

    private native void setAudio(long mNative, long mMAudio);


    private native void addMixSubtitleView(long mNative, long windowNative, long mMMixSubtitleView);

    private native void delMixSubtitleView(long mNative, long mMMixSubtitleView);

    private native void setMixSubtitleView(long mNative, long windowNative, long mMMixSubtitleView);


    private native void addAttachMediaView(long mNative, long windowNative, long mMMediaView);

    private native void delAttachMediaView(long mNative, long mMMediaView);

    private native void setAttachMediaView(long mNative, long windowNative, long mMMediaView);

    private native void resetSurface(Surface surface,long mNative, int width, int height);


    private native void resetSubtitles(long mNative, long windowNative);

    private native void resetSvgSubtitles(long mNative, long windowNative);

    private native long totalDuration(long mNative);


    public MagicPreview(Surface surface, MWindow mWindow, int width, int height) {
        this(surface, mWindow, width, height, false);
    }

    public MagicPreview(Surface surface, MWindow mWindow, int width, int height, boolean noTimer, RenderCallback renderCallback) {
        this.mWindow = mWindow;
        // width and height go only to native init; the fields below come from the window config
        // instead.
        this.nativeObject = this.init(surface, this.mWindow.mNativeObject, width, height, renderCallback);
        this.width = mWindow.getConfig().getWidth();
        this.height = mWindow.getConfig().getHeight();
        this.noTimer = noTimer;
        // A daemon Timer, so its thread does not keep the process alive.
        if (!noTimer)
            timer = new Timer(true);
    }

    public MagicPreview(Surface surface, MWindow mWindow, int width, int height, boolean noTimer) {
        this(surface, mWindow, width, height, noTimer, null);
    }

    public MagicPreview(Surface surface, MWindow mWindow, int width, int height, RenderCallback callback) {
        this(surface, mWindow, width, height, false, callback);
    }

    /**
     * This overload always turns the timer off.
     */
    public MagicPreview(Surface surface, MWindow mWindow, RenderCallback callback) {
        this(surface, mWindow, 0, -1, true, callback);
    }

    public MagicPreview(Surface surface, MWindow mWindow) {
        this(surface, mWindow, 0, -1);
    }

    public MagicPreview(Surface surface, MWindow mWindow, boolean noTimer) {
        this(surface, mWindow, 0, -1, noTimer);
    }

    public MagicPreview(Surface surface, MWindow mWindow, boolean noTimer, RenderCallback callback) {
        this(surface, mWindow, 0, -1, noTimer, callback);
    }

    public synchronized long curPosition() {
        checkNative();
        // The native value is divided by 1,000,000, so 2,500,000,000 becomes 2,500; totalDuration
        // applies no such scaling.
        return nativeObject != 0 ? curPosition(nativeObject) / 1000000 : 0;
    }

    /**
     * With reset true, the callback gets cTime instead of a fresh native position; reset uses this
     * to report startTime.
     */
    public void pause(boolean reset, long cTime) {
        checkNative();

        this.pause(nativeObject);
        if (!this.noTimer) {
            if (timerTask != null) {
                // Clearing timerTask lets the next play schedule a new task, since play only
                // schedules when it is null.
                timerTask.cancel();
                timerTask = null;
            }
            if (callback != null)
                callback.callback(reset ? cTime : curPosition());
        }
    }

    public synchronized void pause() {
        this.pause(false, -1);
    }

    public synchronized void nextFrame() {
        checkNative();
        nextFrame(nativeObject);
        if (callback != null)
            callback.callback(curPosition());
    }

    public synchronized void preFrame() {
        checkNative();
        preFrame(nativeObject);
        if (callback != null)
            callback.callback(curPosition());
    }

    public synchronized void refresh() {
        checkNative();
        refresh(nativeObject);
    }

    public synchronized void play(boolean keepTime) {
        checkNative();
        this.play(nativeObject, keepTime);
        // The callback must be registered before play for periodic reports to start; registering
        // it while playing schedules nothing until the next pause and play.
        if (!noTimer && callback != null) {
            if (timerTask == null) {
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        callback.callback(curPosition());
                    }
                };
                // No delay and a 100 ms period, so about ten reports per second, each on the Timer
                // thread and each taking this object's lock inside curPosition.
                timer.schedule(timerTask, 0, 100);
            }
        }
    }

    public void play() {
        this.play(true);
    }

    public void reset(Surface surface, long startTime, MWindow mWindow, boolean pause) {
        this.reset(surface, startTime, mWindow, pause, 0, -1);
    }

    public void reset(Surface surface, long startTime, MWindow mWindow, boolean pause, int width, int height) {
        this.reset(surface, startTime, mWindow, pause, width, height, true, null);
    }

    public void reset(Surface surface, long startTime, MWindow mWindow, boolean pause, int width, int height, boolean keepTime, RenderCallback callback) {
        // pause() takes the lock itself, so it runs before the synchronized block and stops the
        // timer task before the native reset.
        this.pause();
        synchronized (this) {
            this.mWindow = mWindow;
            this.reset(surface, nativeObject, startTime, this.mWindow.mNativeObject, width, height, callback);
        }

        this.width = mWindow.getConfig().getWidth();
        this.height = mWindow.getConfig().getHeight();
        // When paused, this reports startTime, then seeks there if it is positive or steps one
        // frame if it is 0 or less; otherwise it resumes with keepTime.
        if (pause) {
            this.pause(true, startTime);
            if (startTime > 0)
                this.seek(startTime);
            else
                this.nextFrame();
        } else
            play(keepTime);
    }

    public synchronized void seek(long timeMs) {
        checkNative();
        this.seek(nativeObject, timeMs);
        if (callback != null)
            callback.callback(timeMs);
    }

    public synchronized void stop() {
        checkNative();
        stop(nativeObject);
        if (!noTimer) {
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
            if (callback != null)
                callback.callback(curPosition());
        }
    }

    public synchronized int status() {
        checkNative();
        return status(nativeObject);
    }

    public void setVolumeChange(Map<Long, Float> map) {
        // An empty map makes no native call. Array order follows the map's iteration order, so a
        // sorted map {0=1.0, 5000=0.5} gives start [0, 5000] and scale [1.0, 0.5].
        if (map.size() > 0) {
            long[] start = new long[map.size()];
            float[] scale = new float[map.size()];
            int i = 0;
            for (Map.Entry<Long, Float> entry : map.entrySet()) {
                start[i] = entry.getKey();
                scale[i] = entry.getValue();
                i++;
            }
            setVolume(nativeObject, start, scale);
        }
    }

    public void addAudio(@NotNull MAudio mAudio) {
        addAudio(this.nativeObject, mAudio.initNativeObject());
    }

    public void delAudio(@NotNull MAudio mAudio) {
        delAudio(this.nativeObject, mAudio.initNativeObject());
    }

    public void setAudio(@NotNull MAudio mAudio) {
        setAudio(this.nativeObject, mAudio.initNativeObject());
    }


    /**
     * Add and set pass the current window's handle; delete passes only the view's.
     */
    public void addMixSubtitleView(@NotNull MMixSubtitleView mMixSubtitleView) {
        addMixSubtitleView(this.nativeObject, this.mWindow.mNativeObject, mMixSubtitleView.initNativeObject());
    }

    public void delMixSubtitleView(@NotNull MMixSubtitleView mMixSubtitleView) {
        delMixSubtitleView(this.nativeObject, mMixSubtitleView.initNativeObject());
    }

    public void setMixSubtitleView(@NotNull MMixSubtitleView mMixSubtitleView) {
        setMixSubtitleView(this.nativeObject, this.mWindow.mNativeObject, mMixSubtitleView.initNativeObject());
    }

    public void addAttachMediaView(@NotNull MMediaView mediaView) {
        addAttachMediaView(this.nativeObject, this.mWindow.mNativeObject, mediaView.initNativeObject());
    }

    public void delAttachMediaView(@NotNull MMediaView mMediaView) {
        delAttachMediaView(this.nativeObject, mMediaView.initNativeObject());
    }

    public void setAttachMediaView(@NotNull MMediaView mMediaView) {
        setAttachMediaView(this.nativeObject, this.mWindow.mNativeObject, mMediaView.initNativeObject());
    }

    public void resetSurface(Surface surface) {
        // Uses the width and height last read from the window config.
        resetSurface(surface, nativeObject, width, height);
    }


    public void resetSubtitles(MWindow mWindow) {
        resetSubtitles(nativeObject, mWindow.mNativeObject);
    }

    public void resetSvgSubtitles(MWindow mWindow) {
        resetSvgSubtitles(nativeObject, mWindow.mNativeObject);
    }

    public synchronized long totalDuration() {
        checkNative();
        return nativeObject != 0 ? totalDuration(nativeObject) : 0;
    }


    public interface PlayTimeCallback {
        void callback(long cTime);
    }

    /**
     * Handed only to native init and reset; no Java code here calls it.
     */
    public interface RenderCallback {
        void onPlay();

        void onPause();

        void onStop();
    }

    public void registPlayTimeCallback(PlayTimeCallback callback) {
        this.callback = callback;
    }

    /**
     * With changeMWindow false, the timer is cancelled for good, and a cancelled Timer cannot
     * schedule again, so periodic reports cannot restart on this object. Zeroing the handle means
     * repeat calls skip the native release.
     */
    private synchronized void release(boolean changeMWindow) {
        if (!changeMWindow) {
            if (!noTimer) {
                if (timerTask != null) {
                    timerTask.cancel();
                    timerTask = null;
                }
                timer.cancel();
            }
        }
        if (nativeObject != 0)
            this.release(nativeObject);
        nativeObject = 0;
    }

    public void release() {
        this.release(false);
    }


    @Override
    public void finalize() throws Throwable {
        super.finalize();
        this.release();
    }

    private void checkNative() {
    }
}
