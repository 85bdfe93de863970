/*
 * Runs MImageView's constructor, then relabels the view from PICTURE to GIF.
 */
package com.galnetra.magic.view;

/**
 * An animated picture.
 */
public class MGifView extends MImageView {

    public MGifView() {
        this.type = MagicViewType.GIF;
    }
}
