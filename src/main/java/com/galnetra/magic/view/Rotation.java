/*
 * Holds a point and an integer rotation and mirrors them into one native object. Before
 * initNativeObject runs, the setters only store values, which all go over together at creation.
 * After that, each setter also pushes its new value to the native side. Direct writes to the
 * public fields are never pushed.
 */
package com.galnetra.magic.view;

public class Rotation {

    public transient long mNativeObject = 0;

    public int x = 0;

    public int y = 0;

    public int rotation = 0;

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
        if (mNativeObject != 0) {
            setX(mNativeObject, x);
        }
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
        if (mNativeObject != 0) {
            setY(mNativeObject, y);
        }
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
        if (mNativeObject != 0) {
            setRotation(mNativeObject, rotation);
        }
    }

    public long initNativeObject() {
        if (mNativeObject == 0) {
            mNativeObject = createNativeObject(x, y, rotation);
        }
        return mNativeObject;
    }

    /**
     * Rotation对象创建
     */
    private native long createNativeObject(int x, int y, int rotation);

    /**
     * Rotation对象释放
     */
    private native void nativeRelease(long nativeObject);

    /**
     * 设置x坐标
     */
    private native void setX(long nativeObject, int x);

    /**
     * 设置y坐标
     */
    private native void setY(long nativeObject, int y);

    /**
     * 设置旋转
     */
    private native void setRotation(long nativeObject, int rotation);

    /**
     * Releases the handle only if initNativeObject created one; a Rotation that was never built
     * makes no native call.
     */
    @Override
    public void finalize() throws Throwable {
        super.finalize();
        if (mNativeObject != 0) {
            nativeRelease(mNativeObject);
        }
    }
}
