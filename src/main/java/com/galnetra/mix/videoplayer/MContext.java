package com.galnetra.mix.videoplayer;

import com.galnetra.magic.MWindow;
import com.galnetra.magic.util.MagicUtil;

/**
 * A window as Dart sends it: the JSON of the com.galnetra.magic models, each view labelled by its
 * type. toWindow builds the models from it.
 */
public class MContext {

    public final String json;

    public MContext(String json) {
        this.json = json;
    }

    public static MContext toMContext(String json) {
        return new MContext(json);
    }

    public MWindow toWindow() {
        return MagicUtil.toWindow(json);
    }
}
