package com.galnetra.magic.view;

import com.galnetra.magic.util.CollectionUtils;

import java.util.List;

/**
 * A group of views (nested groups too) sharing one timeline. setViews hands the children's native
 * objects to the group's, so a group Gson filled goes back through it (MagicUtil.resetViewGroup).
 */
public class MViewGroup extends MView {

    public List<MView> views;

    public MViewGroup() {
        this.type = MagicViewType.GROUP;
    }

    private native long createMViewGroup();
    private native void nativeRelease(long objPtr);
    private native void setViews(long objPtr, long[] views);

    @Override
    public long createNativeObject() {
        return createMViewGroup();
    }

    public List<MView> getViews() {
        return views;
    }

    public void setViews(List<MView> views) {
        this.views = views;
        if (CollectionUtils.isNotEmpty(views)) {
            long[] handles = new long[views.size()];
            for (int i = 0; i < handles.length; i++) {
                handles[i] = views.get(i).initNativeObject();
            }
            setViews(initNativeObject(), handles);
        }
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        if (mNativeObject != 0) {
            nativeRelease(mNativeObject);
        }
    }
}
