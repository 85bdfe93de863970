package video.player.plugin;

import java.util.ArrayList;
import java.util.List;

import io.flutter.plugin.common.EventChannel;

/**
 * A player's event sink: holds the events sent while no listener is set (such as "initialized",
 * sent before the create reply) and hands them on, in order, when one is set.
 */
public class EventSinkRelay implements EventChannel.EventSink {
    private final List<Runnable> pending = new ArrayList<>();
    private EventChannel.EventSink delegate;

    public synchronized void setDelegate(EventChannel.EventSink delegate) {
        this.delegate = delegate;
        if (delegate != null) {
            for (Runnable event : pending) {
                event.run();
            }
            pending.clear();
        }
    }

    private synchronized void send(Runnable event) {
        if (delegate == null) {
            pending.add(event);
        } else {
            event.run();
        }
    }

    @Override
    public void success(Object event) {
        send(() -> delegate.success(event));
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        send(() -> delegate.error(errorCode, errorMessage, errorDetails));
    }

    @Override
    public void endOfStream() {
        send(() -> delegate.endOfStream());
    }
}
