package com.galnetra.magic.view;

/**
 * The part of a media's frame that is shown. Its native object is built once, from the current
 * fields.
 */
public class MCrop {

    public transient long mNativeObject = 0;
    public int x = 0;
    public int y = 0;
    public int width = 0;
    public int height = 0;

    public MCrop() {
    }

    /** A copy of source's area, with no native object yet. */
    public MCrop(MCrop source) {
        x = source.x;
        y = source.y;
        width = source.width;
        height = source.height;
    }

    private native long createNativeObject(int x, int y, int width, int height);
    private native void nativeRelease(long objPtr);

    public long initNativeObject() {
        if (mNativeObject == 0) {
            mNativeObject = createNativeObject(x, y, width, height);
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
