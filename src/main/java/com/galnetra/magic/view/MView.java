/*
 * Base class for view nodes with a native mirror. A subclass builds the native form in
 * createNativeObject, and initNativeObject calls it only while mNativeObject is 0, then caches the
 * handle.
 */
package com.galnetra.magic.view;

public abstract class MView {

    public transient long mNativeObject = 0;

    public MagicViewType type;

    public abstract long createNativeObject();

    public MagicViewType getType() {
        return type;
    }

    public long initNativeObject() {
        if (mNativeObject == 0) {
            mNativeObject = createNativeObject();
        }
        return mNativeObject;
    }

    /**
     * Each constant's code equals its position, 0 through 8. The codes are set explicitly, so they
     * do not depend on declaration order.
     */
    public enum MagicViewType {
        GROUP(0),
        VIDEO(1),
        PICTURE(2),
        TRANSITION(3),
        GIF(4),
        SUBTITLE(5),
        SVG(6),
        COLOR(7),
        MIX_SUBTITLE(8);

        public int type;

        MagicViewType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

}
