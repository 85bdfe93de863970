/*
 * A media view whose constructor tags it with the SVG view type.
 */
package com.galnetra.magic.view;

/**
 * An svg picture.
 */
public class MSvgView extends MMediaView {

    public MSvgView() {
        this.type = MagicViewType.SVG;
    }
}
