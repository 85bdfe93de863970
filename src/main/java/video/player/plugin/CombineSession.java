package video.player.plugin;

import com.galnetra.magic.MagicCombine;

import io.flutter.plugin.common.EventChannel;

/**
 * One running combine and the sink of its combineEvents channel (null until Dart listens).
 */
public class CombineSession {
    public final MagicCombine combine;

    public volatile EventChannel.EventSink eventSink;

    public CombineSession(MagicCombine combine) {
        this.combine = combine;
    }
}
