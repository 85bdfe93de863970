/*
 * Describes a mixed-subtitle view as a tree of plain Java objects and mirrors that tree into
 * native objects held as long handles. Calling initNativeObject on the view, through MView, runs
 * createNativeObject, which asks layout and mixSubtitle for their handles. MixSubtitle in turn
 * builds its style, word layouts and animation, and each of those builds its own parts, so every
 * child handle exists before its parent is created. Each node caches its handle in mNativeObject
 * and returns it on later calls, so field changes made after the first build are not sent to the
 * native side. Each node frees only its own handle, from its own finalize.
 */
package com.galnetra.magic.view;

import android.text.TextUtils;

import com.galnetra.magic.util.CollectionUtils;

import java.util.List;

public class MMixSubtitleView extends MView {

    /**
     * Optional; when null, 0L is sent in place of the layout handle.
     */
    public MLayout layout;

    /**
     * Optional; when null, 0L is sent in place of the subtitle handle.
     */
    public MixSubtitle mixSubtitle;

    /**
     * viewId, attachTime and detachTime reach the native constructor unchanged; if no setter runs
     * before the first initNativeObject, the defaults 0, 0 and -1 are what it receives.
     */
    public long viewId = 0L;

    public long attachTime = 0L;

    public long detachTime = -1L;

    public MMixSubtitleView() {
        // Fixes the type at construction so MView.getType reports MIX_SUBTITLE, whose code is 8.
        this.type = MagicViewType.MIX_SUBTITLE;
    }

    /**
     * Every direct call builds a new native view, because only MView.initNativeObject caches the
     * result. Going through initNativeObject therefore creates it once. Since layout and
     * mixSubtitle cache their own handles, a repeated direct call would reuse their existing
     * native parts.
     */
    @Override
    public long createNativeObject() {
        return createNativeObject(viewId, attachTime, detachTime,
                layout == null ? 0L : layout.initNativeObject(),
                mixSubtitle == null ? 0L : mixSubtitle.initNativeObject());
    }
    /**
     * Receives the child handles, not the Java objects, so the children must already be built when
     * this runs.
     */
    private native long createNativeObject(
            long viewId, long attachTime, long detachTime,
            long layout, long mixSubtitle);

    /**
     * Paired with createNativeObject; called only from finalize, with the handle cached in
     * mNativeObject.
     */
    private native void nativeRelease(long mNativeObject);

    /**
     * Each nested class below uses one create/release pair. The create call returns a handle that
     * the class stores in its mNativeObject, and its finalize passes that handle to the matching
     * release call.
     */
    public static native long createNativeSubtitleAnimate(
            long enter, long quit, long cycle
    );

    public static native void nativeReleaseSubtitleAnimate(long mNativeObject);

    public static native long createNativeAnimateInfo(
            int duration, String type
    );

    public static native void nativeReleaseAnimateInfo(long mNativeObject);

    /**
     * wordLayout is an array of word-layout handles in list order, or null when MixSubtitle sends
     * none.
     */
    public static native long createNativeMixSubtitle(
            long subtitleStyle, String textureImagePath, float scale,
            long[] wordLayout, String text,
            double rotation, int duration, long subtitleAnimate
    );

    public static native void nativeReleaseMixSubtitle(long mNativeObject);

    public static native long createNativeWordLayout(
            String word, int x, int y, int width, int height
    );

    public static native void nativeReleaseWordLayout(long mNativeObject);

    public static native long createNativeSubtitleStyle(
            long subtitleFont, long subtitleStroke, long subtitleShadow,
            String align, boolean isVertical, String bgColor,
            int letterPadding, int linePadding, int padding
    );

    public static native void nativeReleaseSubtitleStyle(long mNativeObject);

    public static native long createNativeSubtitleFont(
            String fontFamily, String textColor,
            int fontWeight, String fontStyle
    );

    public static native void nativeReleaseSubtitleFont(long mNativeObject);

    public static native long createNativeSubtitleStroke(
            String strokeColor, float strokeWidth);

    public static native void nativeReleaseSubtitleStroke(long mNativeObject);

    public static native long createNativeSubtitleShadow(
            String shadowColor, float blur, double degree, int distance);

    public static native void nativeReleaseSubtitleShadow(long mNativeObject);

    /**
     * Frees only this view's handle, and only if it was ever built. The mixSubtitle handle is
     * released by MixSubtitle's own finalize when that object is collected.
     */
    public void finalize() throws Throwable {
        super.finalize();
        if (mNativeObject != 0) {
            nativeRelease(mNativeObject);
        }
    }

    public MLayout getLayout() {
        return layout;
    }

    /**
     * Replacing a part after initNativeObject has run does not change the native view, whose
     * handle stays cached in mNativeObject.
     */
    public void setLayout(MLayout layout) {
        this.layout = layout;
    }

    public MixSubtitle getMixSubtitle() {
        return mixSubtitle;
    }

    public void setMixSubtitle(MixSubtitle mixSubtitle) {
        this.mixSubtitle = mixSubtitle;
    }

    public long getViewId() {
        return viewId;
    }

    public void setViewId(long viewId) {
        this.viewId = viewId;
    }

    public long getAttachTime() {
        return attachTime;
    }

    public void setAttachTime(long attachTime) {
        this.attachTime = attachTime;
    }

    public long getDetachTime() {
        return detachTime;
    }

    public void setDetachTime(long detachTime) {
        this.detachTime = detachTime;
    }

    /**
     * 艺术字动画
     */
    public static class SubtitleAnimate {

        /**
         * Java serialization skips transient fields, so a deserialized copy starts at 0 and builds
         * its own native object instead of sharing this handle.
         */
        public transient long mNativeObject = 0;

        /**
         * Each of the three phases is optional; a null phase is sent as 0L.
         */
        public AnimateInfo enter;

        public AnimateInfo quit;

        public AnimateInfo cycle;

        public AnimateInfo getEnter() {
            return enter;
        }

        public void setEnter(AnimateInfo enter) {
            this.enter = enter;
        }

        public AnimateInfo getQuit() {
            return quit;
        }

        public void setQuit(AnimateInfo quit) {
            this.quit = quit;
        }

        public AnimateInfo getCycle() {
            return cycle;
        }

        public void setCycle(AnimateInfo cycle) {
            this.cycle = cycle;
        }

        /**
         * Builds the AnimateInfo handles first, then the animation itself. If the same AnimateInfo
         * instance fills two slots, both slots get the same handle, because that instance caches
         * it.
         */
        public long initNativeObject() {
            if (mNativeObject == 0) {
                mNativeObject = createNativeSubtitleAnimate(
                        enter == null ? 0L : enter.initNativeObject(),
                        quit == null ? 0L : quit.initNativeObject(),
                        cycle == null ? 0L : cycle.initNativeObject());
            }
            return mNativeObject;
        }

        /**
         * Releases only this object's handle; each AnimateInfo releases its own handle from its
         * own finalize.
         */
        public void finalize() throws Throwable {
            super.finalize();
            if (mNativeObject != 0) {
                nativeReleaseSubtitleAnimate(mNativeObject);
            }
        }
    }

    /**
     * 艺术字动画信息
     */
    public static class AnimateInfo {
        public transient long mNativeObject = 0;

        /**
         * duration and type are sent exactly as set; unlike the color fields of the style classes,
         * no fallback is applied here.
         */
        public int duration = 0;

        public String type = "";

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * Creates the native info once from the current duration and type; later setDuration or
         * setType calls leave that native object unchanged.
         */
        public long initNativeObject() {
            if (mNativeObject == 0) {
                mNativeObject = createNativeAnimateInfo(
                        duration,
                        type
                );
            }
            return mNativeObject;
        }

        public void finalize() throws Throwable {
            super.finalize();
            if (mNativeObject != 0) {
                nativeReleaseAnimateInfo(mNativeObject);
            }
        }
    }

    /**
     * 艺术字信息
     */
    public static class MixSubtitle {
        public transient long mNativeObject = 0;

        public SubtitleStyle subtitleStyle;

        /**
         * Sent as set; neither this path nor text gets an empty-check or a fallback before the
         * native call.
         */
        public String textureImagePath = "";

        /**
         * Sent unchanged as a float; the default is 1.0.
         */
        public float scale = 1.0f;

        /**
         * May be null; initNativeObject turns the list into a handle array or leaves it null.
         */
        public List<WordLayout> wordLayout;

        public String text = "";

        public double rotation = 0.0;

        public int duration = 0;

        /**
         * Optional; when null, 0L is sent as the animation handle.
         */
        public SubtitleAnimate subtitleAnimate;

        public SubtitleStyle getSubtitleStyle() {
            return subtitleStyle;
        }

        public void setSubtitleStyle(SubtitleStyle subtitleStyle) {
            this.subtitleStyle = subtitleStyle;
        }

        public String getTextureImagePath() {
            return textureImagePath;
        }

        public void setTextureImagePath(String textureImagePath) {
            this.textureImagePath = textureImagePath;
        }

        public float getScale() {
            return scale;
        }

        public void setScale(float scale) {
            this.scale = scale;
        }

        public List<WordLayout> getWordLayout() {
            return wordLayout;
        }

        public void setWordLayout(List<WordLayout> wordLayout) {
            this.wordLayout = wordLayout;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public double getRotation() {
            return rotation;
        }

        public void setRotation(double rotation) {
            this.rotation = rotation;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public SubtitleAnimate getSubtitleAnimate() {
            return subtitleAnimate;
        }

        public void setSubtitleAnimate(SubtitleAnimate subtitleAnimate) {
            this.subtitleAnimate = subtitleAnimate;
        }

        /**
         * Builds the children before the subtitle itself: first every WordLayout, then the style
         * and the animation, since Java evaluates call arguments left to right.
         */
        public long initNativeObject() {
            if (mNativeObject == 0) {
                // Stays null when the list fails the non-empty check, and null is then passed to
                // the native call.
                long[] wordLayout = null;
                if (CollectionUtils.isNotEmpty(this.wordLayout)) {
                    wordLayout = new long[this.wordLayout.size()];
                    // Example: three entries give a long[3] whose slots hold their handles in list
                    // order. An entry built earlier reuses its cached handle, and a null entry
                    // throws NullPointerException here.
                    for (int i = 0; i < this.wordLayout.size(); i++) {
                        wordLayout[i] = this.wordLayout.get(i).initNativeObject();
                    }
                }
                mNativeObject = createNativeMixSubtitle(
                        subtitleStyle == null ? 0L : subtitleStyle.initNativeObject(),
                        textureImagePath,
                        scale,
                        wordLayout,
                        text,
                        rotation,
                        duration,
                        subtitleAnimate == null ? 0L : subtitleAnimate.initNativeObject()
                );
            }
            return mNativeObject;
        }

        /**
         * Releases only the subtitle's handle; the style, word layouts and animation free their
         * own handles from their own finalize methods.
         */
        public void finalize() throws Throwable {
            super.finalize();
            if (mNativeObject != 0) {
                nativeReleaseMixSubtitle(mNativeObject);
            }
        }
    }

    /**
     * 字符层
     */
    public static class WordLayout {
        public transient long mNativeObject = 0;

        /**
         * x, y, width and height are sent unchanged alongside word; no range or sign check is made
         * on this side.
         */
        public int x = 0;

        public int y = 0;

        public int width = 0;

        public int height = 0;

        public String word = "";

        public int getX() {
            return x;
        }

        public void setX(int x) {
            this.x = x;
        }

        public int getY() {
            return y;
        }

        public void setY(int y) {
            this.y = y;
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

        public String getWord() {
            return word;
        }

        public void setWord(String word) {
            this.word = word;
        }

        /**
         * Built once from word and the four bounds. Its slot in the handle array matches its
         * position in MixSubtitle's list.
         */
        public long initNativeObject() {
            if (mNativeObject == 0) {
                mNativeObject = createNativeWordLayout(
                        word,
                        x,
                        y,
                        width,
                        height
                );
            }
            return mNativeObject;
        }

        public void finalize() throws Throwable {
            super.finalize();
            if (mNativeObject != 0) {
                nativeReleaseWordLayout(mNativeObject);
            }
        }
    }

    /**
     * 艺术字样式
     */
    public static class SubtitleStyle {
        public transient long mNativeObject = 0;

        public SubtitleFont subtitleFont;

        public SubtitleStroke subtitleStroke;

        public SubtitleShadow subtitleShadow;

        /**
         * align, isVertical and the three paddings are sent as set; only bgColor gets a fallback
         * at build time.
         */
        public String align = "left";

        public boolean isVertical = false;

        public String bgColor = "#00000000";

        public int letterPadding = 0;

        public int linePadding = 0;

        public int padding = 0;

        public SubtitleFont getSubtitleFont() {
            return subtitleFont;
        }

        public void setSubtitleFont(SubtitleFont subtitleFont) {
            this.subtitleFont = subtitleFont;
        }

        public SubtitleStroke getSubtitleStroke() {
            return subtitleStroke;
        }

        public void setSubtitleStroke(SubtitleStroke subtitleStroke) {
            this.subtitleStroke = subtitleStroke;
        }

        public SubtitleShadow getSubtitleShadow() {
            return subtitleShadow;
        }

        public void setSubtitleShadow(SubtitleShadow subtitleShadow) {
            this.subtitleShadow = subtitleShadow;
        }

        public String getAlign() {
            return align;
        }

        public void setAlign(String align) {
            this.align = align;
        }

        public boolean isVertical() {
            return isVertical;
        }

        public void setVertical(boolean vertical) {
            isVertical = vertical;
        }

        public String getBgColor() {
            return bgColor;
        }

        public void setBgColor(String bgColor) {
            this.bgColor = bgColor;
        }

        public int getLetterPadding() {
            return letterPadding;
        }

        public void setLetterPadding(int letterPadding) {
            this.letterPadding = letterPadding;
        }

        public int getLinePadding() {
            return linePadding;
        }

        public void setLinePadding(int linePadding) {
            this.linePadding = linePadding;
        }

        public int getPadding() {
            return padding;
        }

        public void setPadding(int padding) {
            this.padding = padding;
        }

        public long initNativeObject() {
            if (mNativeObject == 0) {
                // Font, stroke and shadow are each optional and sent as 0L when null. Example: if
                // bgColor is set to "" or null, the call sends #00000000, while the field itself
                // keeps the empty or null value.
                mNativeObject = createNativeSubtitleStyle(
                        subtitleFont == null ? 0L : subtitleFont.initNativeObject(),
                        subtitleStroke == null ? 0L : subtitleStroke.initNativeObject(),
                        subtitleShadow == null ? 0L : subtitleShadow.initNativeObject(),
                        align,
                        isVertical,
                        TextUtils.isEmpty(bgColor) ? "#00000000" : bgColor,
                        letterPadding,
                        linePadding,
                        padding
                );
            }
            return mNativeObject;
        }

        public void finalize() throws Throwable {
            super.finalize();
            if (mNativeObject != 0) {
                nativeReleaseSubtitleStyle(mNativeObject);
            }
        }
    }

    /**
     * 艺术字字体
     */
    public static class SubtitleFont {
        public transient long mNativeObject = 0;

        public String fontFamily = "";

        /**
         * If left empty or null, initNativeObject sends this same default string instead.
         */
        public String textColor = "#00000000";

        public int fontWeight = 500;

        public String fontStyle = "normal";

        public String getFontFamily() {
            return fontFamily;
        }

        public void setFontFamily(String fontFamily) {
            this.fontFamily = fontFamily;
        }

        public String getTextColor() {
            return textColor;
        }

        public void setTextColor(String textColor) {
            this.textColor = textColor;
        }

        public int getFontWeight() {
            return fontWeight;
        }

        public void setFontWeight(int fontWeight) {
            this.fontWeight = fontWeight;
        }

        public String getFontStyle() {
            return fontStyle;
        }

        public void setFontStyle(String fontStyle) {
            this.fontStyle = fontStyle;
        }

        public long initNativeObject() {
            if (mNativeObject == 0) {
                // Only textColor gets the empty-or-null fallback; fontFamily, fontWeight (default
                // 500) and fontStyle pass through as set.
                mNativeObject = createNativeSubtitleFont(
                        fontFamily,
                        TextUtils.isEmpty(textColor) ? "#00000000" : textColor,
                        fontWeight,
                        fontStyle
                );
            }
            return mNativeObject;
        }

        public void finalize() throws Throwable {
            super.finalize();
            if (mNativeObject != 0) {
                nativeReleaseSubtitleFont(mNativeObject);
            }
        }
    }

    /**
     * 艺术字描边
     */
    public static class SubtitleStroke {
        public transient long mNativeObject = 0;

        public String strokeColor = "#00000000";

        public float strokeWidth = 0.0f;

        public String getStrokeColor() {
            return strokeColor;
        }

        public void setStrokeColor(String strokeColor) {
            this.strokeColor = strokeColor;
        }

        public float getStrokeWidth() {
            return strokeWidth;
        }

        /**
         * Accepts an int that is widened into the float field, so a fractional width can only be
         * set by assigning strokeWidth directly.
         */
        public void setStrokeWidth(int strokeWidth) {
            this.strokeWidth = strokeWidth;
        }

        public long initNativeObject() {
            if (mNativeObject == 0) {
                // An empty or null strokeColor is sent as #00000000, while strokeWidth passes
                // through unchanged.
                mNativeObject = createNativeSubtitleStroke(
                        TextUtils.isEmpty(strokeColor) ? "#00000000" : strokeColor,
                        strokeWidth
                );
            }
            return mNativeObject;
        }

        public void finalize() throws Throwable {
            super.finalize();
            if (mNativeObject != 0) {
                nativeReleaseSubtitleStroke(mNativeObject);
            }
        }

    }

    /**
     * 艺术字阴影
     */
    public static class SubtitleShadow {
        public transient long mNativeObject = 0;

        public String shadowColor = "#00000000";

        /**
         * blur, degree and distance are sent unchanged; only shadowColor gets the empty-or-null
         * fallback in initNativeObject.
         */
        public float blur = 0.0f;

        public double degree = 0.0;

        public int distance = 0;

        public String getShadowColor() {
            return shadowColor;
        }

        public void setShadowColor(String shadowColor) {
            this.shadowColor = shadowColor;
        }

        public float getBlur() {
            return blur;
        }

        public void setBlur(float blur) {
            this.blur = blur;
        }

        public double getDegree() {
            return degree;
        }

        public void setDegree(double degree) {
            this.degree = degree;
        }

        public int getDistance() {
            return distance;
        }

        public void setDistance(int distance) {
            this.distance = distance;
        }

        public long initNativeObject() {
            if (mNativeObject == 0) {
                mNativeObject = createNativeSubtitleShadow(
                        TextUtils.isEmpty(shadowColor) ? "#00000000" : shadowColor,
                        blur,
                        degree,
                        distance
                );
            }
            return mNativeObject;
        }

        /**
         * Releases only this shadow's handle, and only if initNativeObject ever created it.
         */
        public void finalize() throws Throwable {
            super.finalize();
            if (mNativeObject != 0) {
                nativeReleaseSubtitleShadow(mNativeObject);
            }
        }
    }
}
