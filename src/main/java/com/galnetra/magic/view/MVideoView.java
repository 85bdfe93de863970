/*
 * A media view whose constructor tags it with the VIDEO view type.
 */
package com.galnetra.magic.view;

/**
 * A video clip.
 */
public class MVideoView extends MMediaView {

    public MVideoView() {
        this.type = MagicViewType.VIDEO;
    }
}
