/*
 * Gives an upload config its event sink when the Dart side listens on the config's channel.
 * onCancel only logs, so the config keeps the last sink it was given.
 */
package app.oss;

import android.util.Log;

import io.flutter.plugin.common.EventChannel;

import org.jetbrains.annotations.Nullable;

public final class OssStreamHandler implements EventChannel.StreamHandler {

    @Override
    public void onListen(@Nullable Object args, @Nullable EventChannel.EventSink events) {
        Log.i(this.handler.getTAG(), "onListen");
        this.ossModel.setEvents(events);
    }

    @Override
    public void onCancel(@Nullable Object args) {
        Log.i(this.handler.getTAG(), "onCancel");
    }

    public final OssClientHandler handler;
    public final UploadConfig ossModel;

    public OssStreamHandler(OssClientHandler handler, UploadConfig ossModel) {

        this.handler = handler;
        this.ossModel = ossModel;
    }
}
