package com.galnetra.magic;

/**
 * Output size and frame rate of a window. Its native object is built once, from the current
 * fields, when the window takes the config.
 */
public class MConfig {

    public transient long mNativeObject = 0;
    public int width = 0;
    public int height = 0;
    public int fps = 25;

    private native long createNativeObject(int width, int height, int fps);
    private native void nativeRelease(long objPtr);

    public long initNativeObject() {
        if (mNativeObject == 0) {
            mNativeObject = createNativeObject(width, height, fps);
        }
        return mNativeObject;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getFps() {
        return fps;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        if (mNativeObject != 0) {
            nativeRelease(mNativeObject);
        }
    }
}
