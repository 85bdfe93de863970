package com.galnetra.magic;

/**
 * An audio track of a window: the part of mediaUrl from cutStartTs to cutEndTs (-1: its end),
 * placed at attachTime on the timeline. Its native object is built once, from the current fields.
 */
public class MAudio {

    public transient long mNativeObject = 0;
    public long viewId = 0;
    public String mediaUrl = "";
    public long attachTime = 0;
    public long cutStartTs = 0;
    public long cutEndTs = -1;
    public float volume = 1.0f;
    public boolean repeat = false;

    public MAudio() {
    }

    /** A copy of source's fields, with no native object yet. */
    public MAudio(MAudio source) {
        viewId = source.viewId;
        mediaUrl = source.mediaUrl;
        attachTime = source.attachTime;
        cutStartTs = source.cutStartTs;
        cutEndTs = source.cutEndTs;
        volume = source.volume;
        repeat = source.repeat;
    }

    private native long createNativeObject(long viewId, String mediaUrl, long attachTime, long cutStartTs, long cutEndTs, float volume, boolean repeat);
    private native void nativeRelease(long objPtr);

    public long initNativeObject() {
        if (mNativeObject == 0) {
            mNativeObject = createNativeObject(viewId, mediaUrl, attachTime, cutStartTs, cutEndTs, volume, repeat);
        }
        return mNativeObject;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        if (mNativeObject != 0) {
            nativeRelease(mNativeObject);
        }
    }
}
