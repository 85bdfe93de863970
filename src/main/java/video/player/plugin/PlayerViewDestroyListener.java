package video.player.plugin;

import io.flutter.plugin.common.PluginRegistry;

/**
 * Disposes every player when Flutter's view is destroyed. The view is not kept.
 */
public class PlayerViewDestroyListener implements PluginRegistry.ViewDestroyListener {
    public final VideoPlayerPlugin plugin;

    public PlayerViewDestroyListener(VideoPlayerPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onViewDestroy(Object view) {
        plugin.onDestroy();
        return false;
    }
}
