// Stand-in for Flutter's BinaryMessenger (the engine is not served). Messages travel as the Java
// objects Flutter's standard codec would decode, not as bytes: a send on a channel reaches the
// handler that the other side (Dart or platform) set for that channel name.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Delivers message to the other side's handler of channel; reply (may be null) gets its answer. */
    void send(String channel, MethodCall message, MethodChannel.Result reply);

    /** Sets (or with null removes) this side's handler of channel. */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);
}
