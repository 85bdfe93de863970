package com.galnetra.magic.liveModule.requests.handler;

import b.h.c.a.a_2;
import b.h.c.a.b_2;
import b.h.c.a.c_2;

import com.galnetra.magic.liveModule.requests.LiveRequestInteraction;

import e.d.b.d_2;

import f.O;

/**
 * Forwards a download result to whichever callback is set when each event arrives. With no
 * callback set, every event is dropped.
 */
public final class DownloadRequestHandler {
    private c_2<O> mDataCallback;

    public static final void access$setMDataCallback$p(DownloadRequestHandler handler, c_2 mDataCallback) {
        handler.mDataCallback = mDataCallback;
    }

    public final void downloadFile(String url) {
        d_2.b(url, "url");
        new LiveRequestInteraction().downloadFile(url).a(new a_2<O>() {
            public void onError(Throwable e) {
                b_2 callback = DownloadRequestHandler.this.mDataCallback;
                if (callback != null) {
                    callback.loadException(e);
                }
            }

            public void onNext(O body) {
                // A null body is reported through loadFail with a fixed message, not as a success.
                if (body != null) {
                    b_2 callback = DownloadRequestHandler.this.mDataCallback;
                    if (callback != null) {
                        callback.loadSuccess(body);
                        return;
                    }
                    return;
                }
                b_2 failCallback = DownloadRequestHandler.this.mDataCallback;
                if (failCallback != null) {
                    failCallback.loadFail("download fail");
                }
            }

            public void onSubscribe(d.c.b.b_2 disposable) {
                b_2 callback = DownloadRequestHandler.this.mDataCallback;
                if (callback != null) {
                    callback.showLoading();
                }
            }
        });
    }

    /**
     * Returns this so the callback can be set in the same chain that calls downloadFile.
     */
    public final DownloadRequestHandler setOnResponseCallback(c_2<O> callback) {
        this.mDataCallback = callback;
        return this;
    }
}
