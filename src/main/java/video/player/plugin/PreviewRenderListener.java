/*
 * Render callback for a player's preview that acts only on stop. It posts a completed event to the
 * main looper and sends it through the player's relay, so Flutter's sink is used on the main
 * thread. Play and pause notifications are ignored.
 */
package video.player.plugin;

import com.galnetra.magic.MagicPreview;

import java.util.HashMap;
import java.util.Map;

public class PreviewRenderListener implements MagicPreview.RenderCallback {
    public final VideoPlayerPlugin.PlayerInstance player;

    public PreviewRenderListener(VideoPlayerPlugin.PlayerInstance player) {
        this.player = player;
    }

    @Override
    public void onPlay() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {
        VideoPlayerPlugin.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                final Map<String, Object> event = new HashMap<String, Object>();
                event.put("event", "completed");
                player.getEventSink().success(event);
            }
        });
    }
}
