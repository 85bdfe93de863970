/*
 * Keeps a layout's rx, ry, width, height, position and refract in public fields and mirrors them
 * into a native layout object. initNativeObject creates that object once from the current values.
 * After that, each setter stores the new value and forwards it through the handle, and finalize
 * releases the object.
 */
package com.galnetra.magic.view;

public class MLayout {

    /**
     * Zero until initNativeObject runs; every setter checks it to decide whether native code must
     * also be updated.
     */
    public transient long mNativeObject = 0;
    /**
     * Assigning these public fields directly skips the native update that the setters perform once
     * the handle is nonzero.
     */
    public int rx=0;
    public int ry=0;
    public int width=0;
    public int height=0;
    public int position = 1;
    public float refract = 1.0f;

    /**
     * Releases the native layout at collection time, after the superclass finalizer has run.
     */
    @Override
    public void finalize() throws Throwable {
        super.finalize();
        if( mNativeObject !=0 ){
            nativeRelease(mNativeObject);
        }
    }

    private native long createNativeObject(int rx,int ry,int width,int height,int position,float refract);
    private native void nativeRelease(long objPtr);
    private native void setRx(long objPtr,int rx);
    private native void setRy(long objPtr,int ry);
    private native void setWidth(long objPtr,int width);
    private native void setHeight(long objPtr,int height);
    private native void setPosition(long objPtr,int position);
    private native void setRefract(long objPtr,float refract);


    public int getHeight() {
        return height;
    }

    public int getPosition() {
        return position;
    }

    public float getRefract() {
        return refract;
    }

    public int getRx() {
        return rx;
    }

    public int getRy() {
        return ry;
    }

    public int getWidth() {
        return width;
    }

    /**
     * A second call returns the existing handle unchanged, even if fields were assigned directly
     * in between.
     */
    public long initNativeObject(){

        if( mNativeObject ==0 ){
            mNativeObject = createNativeObject(rx,ry,width,height,position,refract);
        }
        return mNativeObject;
    }

    public void setHeight(int height) {

        this.height = height;
        if( mNativeObject !=0 ){
            setHeight(mNativeObject,height);
        }
    }

    public void setPosition(int position) {
        this.position = position;
        if( mNativeObject != 0 ){
            setPosition(mNativeObject,position);
        }
    }

    public void setRefract(float refract) {
        this.refract = refract;
        if( mNativeObject != 0 ){
            setRefract(mNativeObject,refract);
        }
    }

    public void setRx(int rx) {
        this.rx = rx;
        if( mNativeObject != 0 ){
            setRx(mNativeObject,rx);
        }
    }

    public void setRy(int ry) {
        this.ry = ry;
        if( mNativeObject != 0 ){
            setRy(mNativeObject,ry);
        }
    }

    public void setWidth(int width) {
        this.width = width;
        if( mNativeObject != 0 ){
            setWidth(mNativeObject,width);
        }
    }
}
