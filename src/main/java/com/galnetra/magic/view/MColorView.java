package com.galnetra.magic.view;

/**
 * A plain area of bgColor.
 */
public class MColorView extends MMediaView {

    public MColorView() {
        this.type = MagicViewType.COLOR;
    }
}
