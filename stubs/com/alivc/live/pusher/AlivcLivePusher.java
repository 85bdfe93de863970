// Stand-in for the Aliyun live pusher SDK (com.alivc.live.pusher), a device SDK that is not served.
// It keeps the pusher's state (init, preview, push, pause), the camera's facing and zoom, and
// reports to its listeners on the main thread. It captures, encodes and sends nothing:
// while pushing it looks at the device's network once a second, reports a lost connection once, and
// counts the configured bitrate as sent while connected. A reconnect succeeds when the device is online.
package com.alivc.live.pusher;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import java.util.function.Consumer;

public class AlivcLivePusher {
    private static final int MAX_ZOOM = 10;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private AlivcLivePushConfig config;
    private AlivcLivePushStats status = AlivcLivePushStats.IDLE;
    private AlivcLivePushInfoListener infoListener;
    private AlivcLivePushErrorListener errorListener;
    private AlivcLivePushNetworkListener networkListener;
    private SurfaceView preview;
    private boolean connectionLost;
    private int zoom;

    private final Runnable networkCheck = new Runnable() {
        @Override
        public void run() {
            if (status != AlivcLivePushStats.PUSHED && status != AlivcLivePushStats.PAUSED) {
                return;
            }
            if (!connectionLost && !online()) {
                connectionLost = true;
                report(networkListener, listener -> listener.onConnectionLost(AlivcLivePusher.this));
            }
            handler.postDelayed(this, 1000);
        }
    };

    public void init(Context context, AlivcLivePushConfig config) {
        requireStatus(status == AlivcLivePushStats.IDLE, "init");
        this.context = context.getApplicationContext();
        this.config = config;
        status = AlivcLivePushStats.INIT;
    }

    public void setLivePushInfoListener(AlivcLivePushInfoListener listener) {
        infoListener = listener;
    }

    public void setLivePushErrorListener(AlivcLivePushErrorListener listener) {
        errorListener = listener;
    }

    public void setLivePushNetworkListener(AlivcLivePushNetworkListener listener) {
        networkListener = listener;
    }

    /** Shows the camera on the view; a device without a camera reports a system error. */
    public void startPreview(SurfaceView view) {
        requireStatus(status != AlivcLivePushStats.IDLE, "startPreview");
        preview = view;
        if (status == AlivcLivePushStats.INIT) {
            status = AlivcLivePushStats.PREVIEWED;
        }
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            report(errorListener, listener -> listener.onSystemError(this, new AlivcLivePushError(-1, "No camera")));
        }
    }

    /** A destroyed surface ends the preview until startPreview is called again. */
    public void setSurfaceStatus(SurfaceStatus surfaceStatus) {
        if (surfaceStatus == SurfaceStatus.DESTROYED) {
            preview = null;
            if (status == AlivcLivePushStats.PREVIEWED) {
                status = AlivcLivePushStats.INIT;
            }
        }
    }

    /** Pushes to an rtmp:// URL; another URL is reported as an SDK error. */
    public void startPush(String url) {
        requireStatus(status == AlivcLivePushStats.INIT || status == AlivcLivePushStats.PREVIEWED, "startPush");
        if (url == null || !url.startsWith("rtmp://")) {
            report(errorListener, listener -> listener.onSDKError(this, new AlivcLivePushError(-2, "Invalid push url: " + url)));
            return;
        }
        status = AlivcLivePushStats.PUSHED;
        connectionLost = false;
        report(infoListener, listener -> listener.onPushStarted(this));
        handler.removeCallbacks(networkCheck);
        handler.postDelayed(networkCheck, 1000);
    }

    public void pause() {
        requireStatus(status == AlivcLivePushStats.PUSHED, "pause");
        status = AlivcLivePushStats.PAUSED;
        report(infoListener, listener -> listener.onPushPaused(this));
    }

    public void resume() {
        requireStatus(status == AlivcLivePushStats.PAUSED, "resume");
        status = AlivcLivePushStats.PUSHED;
        report(infoListener, listener -> listener.onPushResumed(this));
    }

    public void stopPush() {
        requireStatus(status == AlivcLivePushStats.PUSHED || status == AlivcLivePushStats.PAUSED, "stopPush");
        status = preview != null ? AlivcLivePushStats.PREVIEWED : AlivcLivePushStats.INIT;
        handler.removeCallbacks(networkCheck);
        report(infoListener, listener -> listener.onPushStopped(this));
    }

    public void reconnectPushAsync(String url) {
        requireStatus(status == AlivcLivePushStats.PUSHED || status == AlivcLivePushStats.PAUSED, "reconnectPushAsync");
        handler.post(() -> {
            if (online()) {
                connectionLost = false;
                report(networkListener, listener -> listener.onReconnectSucceed(this));
            } else {
                connectionLost = true;
                report(networkListener, listener -> listener.onReconnectFail(this));
            }
        });
    }

    /** Stops everything and forgets the listeners; the pusher can be initialised again. */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        infoListener = null;
        errorListener = null;
        networkListener = null;
        preview = null;
        status = AlivcLivePushStats.IDLE;
    }

    public AlivcLivePushStats getCurrentStatus() {
        return status;
    }

    public AlivcLivePushStatsInfo getLivePushStatsInfo() {
        boolean sending = status == AlivcLivePushStats.PUSHED && !connectionLost;
        return new AlivcLivePushStatsInfo(sending ? config.targetVideoBitrate : 0);
    }

    public void switchCamera() {
        config.cameraType = config.cameraType == AlivcLivePushCameraTypeEnum.CAMERA_TYPE_BACK
                ? AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT : AlivcLivePushCameraTypeEnum.CAMERA_TYPE_BACK;
    }

    public void setFlash(boolean on) {
    }

    public void setAutoFocus(boolean autoFocus) {
    }

    /** Focuses at a point given as fractions (0..1) of the preview's width and height. */
    public void focusCameraAtAdjustedPoint(float x, float y, boolean autoFocus) {
    }

    public int getMaxZoom() {
        return MAX_ZOOM;
    }

    public int getCurrentZoom() {
        return zoom;
    }

    public void setZoom(int zoom) {
        this.zoom = Math.max(0, Math.min(MAX_ZOOM, zoom));
    }

    private boolean online() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private void requireStatus(boolean allowed, String call) {
        if (!allowed) {
            throw new IllegalStateException(call + " is not allowed in state " + status);
        }
    }

    /** Delivers an event to the listener set now, on the main thread. */
    private <L> void report(L listener, Consumer<L> event) {
        if (listener != null) {
            handler.post(() -> event.accept(listener));
        }
    }
}
