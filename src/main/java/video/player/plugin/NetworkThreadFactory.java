/*
 * Gives every thread it creates the same name, network_executor, and changes no other thread
 * setting.
 */
package video.player.plugin;

import androidx.annotation.NonNull;

import java.util.concurrent.ThreadFactory;

public class NetworkThreadFactory implements ThreadFactory {
    @Override
    public Thread newThread(@NonNull Runnable runnable) {
        return new Thread(runnable,"network_executor");
    }
}
