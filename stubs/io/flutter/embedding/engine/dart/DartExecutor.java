// Stand-in for Flutter's DartExecutor, the engine's messenger. There is no Dart VM: the messenger
// has two ends, this platform end and getDartSide(), which a Dart stand-in (the example, a test)
// uses with the same MethodChannel and EventChannel classes. What one end sends reaches the handler
// the other end set for that channel name; with none set the call answers notImplemented, as
// Flutter's MissingPluginException does.
package io.flutter.embedding.engine.dart;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public final class DartExecutor implements BinaryMessenger {
    private static final MethodChannel.Result IGNORED = new MethodChannel.Result() {
        @Override
        public void success(Object result) {
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
        }

        @Override
        public void notImplemented() {
        }
    };

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new ConcurrentHashMap<>();
    private final DartExecutor other;

    public DartExecutor() {
        other = new DartExecutor(this);
    }

    private DartExecutor(DartExecutor other) {
        this.other = other;
    }

    /** The Dart end of this messenger. */
    public BinaryMessenger getDartSide() {
        return other;
    }

    @Override
    public void send(String channel, MethodCall message, MethodChannel.Result reply) {
        MethodChannel.Result answer = reply != null ? reply : IGNORED;
        MethodChannel.MethodCallHandler handler = other.handlers.get(channel);
        if (handler == null) {
            answer.notImplemented();
            return;
        }
        handler.onMethodCall(message, answer);
    }

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }
}
