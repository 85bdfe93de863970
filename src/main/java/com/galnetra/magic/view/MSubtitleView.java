/*
 * Holds one subtitle's timing, placement, text styling and optional picture as public fields with
 * bean accessors, with the text style grouped in the nested Font and FontShadow.
 * createNativeObject hands the native side only viewId, attachTime, detachTime and the layout's
 * handle. The fonts, colours, paddings, rotation, imageLayout, strImageUrl and canvasJson stay on
 * the Java object. Setters only store fields and call no native code.
 */
package com.galnetra.magic.view;

/**
 * A title and subtitle drawn as text (titleFont, subFont) or as the picture strImageUrl, shown from
 * attachTime to detachTime (-1: to the end). Its native object is built once, from the timing and
 * the layout.
 */
public class MSubtitleView extends MView {

    /**
     * Sent to native along with the timing; 0 until set.
     */
    public long viewId = 0;
    /**
     * With the defaults 0 and -1, the view spans from 0 to the end.
     */
    public long attachTime = 0;
    public long detachTime = -1;
    /**
     * Defaults to 1; createNativeObject does not pass it.
     */
    public int timeLinenumber = 1;
    /**
     * May stay null; createNativeObject then passes 0 as the layout handle.
     */
    public MLayout layout;
    /**
     * Unlike layout, createNativeObject never hands this to native.
     */
    public MLayout imageLayout;
    /**
     * Null until set, like subFont.
     */
    public Font titleFont;
    public Font subFont;
    /**
     * The String fields here default to empty rather than null, so their getters return non-null
     * values until a setter stores null.
     */
    public String bgColor = "";
    public boolean shadow = false;
    public String shadowColor = "";
    public String strImageUrl = "";
    public String canvasJson = "";
    public int rotation = 0;
    public int leftPadding = 0;
    public int topPadding = 0;
    /**
     * This linePadding is the view's own; each Font keeps another.
     */
    public int linePadding = 0;
    public int shadowPaddingX = 0;
    public int shadowPaddingY = 0;

    public MSubtitleView() {
        this.type = MagicViewType.SUBTITLE;
    }

    private native long createMSubtitleView(long viewId, long attachTime, long detachTime, long layout);
    private native void nativeRelease(long objPtr);

    /**
     * Reads the four values at the moment it runs. The layout's native handle comes from
     * layout.initNativeObject.
     */
    @Override
    public long createNativeObject() {
        return createMSubtitleView(viewId, attachTime, detachTime, layout == null ? 0 : layout.initNativeObject());
    }

    /**
     * super.finalize runs first. Then, once the object is collected, a non-zero mNativeObject goes
     * to nativeRelease.
     */
    @Override
    public void finalize() throws Throwable {
        super.finalize();
        if (mNativeObject != 0) {
            nativeRelease(mNativeObject);
        }
    }

    /**
     * The accessors mirror the public fields one to one, so setting a field directly or through
     * its setter gives the same state.
     */
    public long getViewId() {
        return viewId;
    }

    /**
     * Setters only store the value and call no native code.
     */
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

    /**
     * Any value is kept, -1 included; nothing here checks it against attachTime.
     */
    public void setDetachTime(long detachTime) {
        this.detachTime = detachTime;
    }

    public int getTimeLinenumber() {
        return timeLinenumber;
    }

    public void setTimeLinenumber(int timeLinenumber) {
        this.timeLinenumber = timeLinenumber;
    }

    public MLayout getLayout() {
        return layout;
    }

    /**
     * Stores the reference itself, so later changes to that MLayout show through getLayout.
     */
    public void setLayout(MLayout layout) {
        this.layout = layout;
    }

    public MLayout getImageLayout() {
        return imageLayout;
    }

    public void setImageLayout(MLayout imageLayout) {
        this.imageLayout = imageLayout;
    }

    public Font getTitleFont() {
        return titleFont;
    }

    /**
     * Stores the given Font itself, not a copy, so titleFont and subFont may share one.
     */
    public void setTitleFont(Font titleFont) {
        this.titleFont = titleFont;
    }

    public Font getSubFont() {
        return subFont;
    }

    public void setSubFont(Font subFont) {
        this.subFont = subFont;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public boolean isShadow() {
        return shadow;
    }

    public void setShadow(boolean shadow) {
        this.shadow = shadow;
    }

    public String getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(String shadowColor) {
        this.shadowColor = shadowColor;
    }

    public String getStrImageUrl() {
        return strImageUrl;
    }

    public void setStrImageUrl(String strImageUrl) {
        this.strImageUrl = strImageUrl;
    }

    public String getCanvasJson() {
        return canvasJson;
    }

    public void setCanvasJson(String canvasJson) {
        this.canvasJson = canvasJson;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getLeftPadding() {
        return leftPadding;
    }

    public void setLeftPadding(int leftPadding) {
        this.leftPadding = leftPadding;
    }

    public int getTopPadding() {
        return topPadding;
    }

    public void setTopPadding(int topPadding) {
        this.topPadding = topPadding;
    }

    /**
     * Returns the view's linePadding, not a Font's.
     */
    public int getLinePadding() {
        return linePadding;
    }

    public void setLinePadding(int linePadding) {
        this.linePadding = linePadding;
    }

    public int getShadowPaddingX() {
        return shadowPaddingX;
    }

    public void setShadowPaddingX(int shadowPaddingX) {
        this.shadowPaddingX = shadowPaddingX;
    }

    public int getShadowPaddingY() {
        return shadowPaddingY;
    }

    public void setShadowPaddingY(int shadowPaddingY) {
        this.shadowPaddingY = shadowPaddingY;
    }

    /**
     * A text's font, colours, sizes and paddings in pixels.
     */
    public static class Font {
        /**
         * These fields default to empty or 0, except shadow, which stays null until set.
         */
        public String font = "";
        public String fontColor = "";
        public int fontSize = 0;
        public int linePadding = 0;
        public int letterPadding = 0;
        /**
         * The text is kept per Font, so the title and subtitle each carry their own in titleFont
         * and subFont.
         */
        public String text = "";
        public String strokeColor = "";
        public int strokeWidth = 0;
        /**
         * setShadow stores the given FontShadow itself, so later edits to it show through here.
         */
        public FontShadow shadow;

        public String getFont() {
            return font;
        }

        public void setFont(String font) {
            this.font = font;
        }

        public String getFontColor() {
            return fontColor;
        }

        public void setFontColor(String fontColor) {
            this.fontColor = fontColor;
        }

        public int getFontSize() {
            return fontSize;
        }

        public void setFontSize(int fontSize) {
            this.fontSize = fontSize;
        }

        public int getLinePadding() {
            return linePadding;
        }

        public void setLinePadding(int linePadding) {
            this.linePadding = linePadding;
        }

        public int getLetterPadding() {
            return letterPadding;
        }

        public void setLetterPadding(int letterPadding) {
            this.letterPadding = letterPadding;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getStrokeColor() {
            return strokeColor;
        }

        public void setStrokeColor(String strokeColor) {
            this.strokeColor = strokeColor;
        }

        public int getStrokeWidth() {
            return strokeWidth;
        }

        public void setStrokeWidth(int strokeWidth) {
            this.strokeWidth = strokeWidth;
        }

        public FontShadow getShadow() {
            return shadow;
        }

        public void setShadow(FontShadow shadow) {
            this.shadow = shadow;
        }
    }

    /**
     * A text's shadow: blur and offsets in pixels.
     */
    public static class FontShadow {
        /**
         * The numbers default to 0 and color to empty.
         */
        public int blur = 0;
        public String color = "";
        public int offsetX = 0;
        public int offsetY = 0;

        public int getBlur() {
            return blur;
        }

        public void setBlur(int blur) {
            this.blur = blur;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        /**
         * The offsets are plain ints, so negative values pass through unchecked.
         */
        public int getOffsetX() {
            return offsetX;
        }

        public void setOffsetX(int offsetX) {
            this.offsetX = offsetX;
        }

        public int getOffsetY() {
            return offsetY;
        }

        public void setOffsetY(int offsetY) {
            this.offsetY = offsetY;
        }
    }
}
