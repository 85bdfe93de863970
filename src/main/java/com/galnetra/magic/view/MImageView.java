package com.galnetra.magic.view;

/**
 * A picture, shown for showDuration.
 */
public class MImageView extends MMediaView {

    public MImageView() {
        this.type = MagicViewType.PICTURE;
    }
}
