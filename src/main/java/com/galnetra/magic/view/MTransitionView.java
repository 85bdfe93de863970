package com.galnetra.magic.view;

/**
 * A transition named name, lasting duration milliseconds, between the clips beside it in a group.
 * Its native object is built once, from the current fields.
 */
public class MTransitionView extends MView {

    public long duration = 0;
    public String name = "";
    public String options = "";

    public MTransitionView() {
        this.type = MagicViewType.TRANSITION;
    }

    private native long createMTransitionView(long duration, String name, String options);
    private native void nativeRelease(long objPtr);

    @Override
    public long createNativeObject() {
        return createMTransitionView(duration, name, options);
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        if (mNativeObject != 0) {
            nativeRelease(mNativeObject);
        }
    }
}
