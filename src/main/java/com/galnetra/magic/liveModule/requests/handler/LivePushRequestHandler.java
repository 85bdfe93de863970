package com.galnetra.magic.liveModule.requests.handler;

import android.content.Context;

import b.h.c.a.b_2;
import b.h.c.a.c_2;
import b.h.c.b.a_2;

import com.galnetra.magic.liveModule.requests.LiveRequestInteraction;

import e.d.b.d_2;

/**
 * Reports the stopMeet result to one callback. Events are dropped while it is null.
 */
public final class LivePushRequestHandler {
    private c_2<a_2<Boolean>> mDataCallback;

    public static final void access$setMDataCallback$p(LivePushRequestHandler handler, c_2 mDataCallback) {
        handler.mDataCallback = mDataCallback;
    }

    public final void setOnResponseDataCallback(c_2<a_2<Boolean>> callback) {
        this.mDataCallback = callback;
    }

    public final void stopMeet(Context context, long meetingId) {
        d_2.b(context, "context");
        new LiveRequestInteraction().stopMeet(context, meetingId).a(new b.h.c.a.a_2<a_2<Boolean>>() {
            public void onError(Throwable e) {
                b_2 callback = LivePushRequestHandler.this.mDataCallback;
                if (callback != null) {
                    callback.loadException(e);
                }
            }

            public void onNext(a_2<Boolean> response) {
                // A null response reaches loadFail with "". A response whose c() is false passes
                // response.b() unchanged, which may be null or empty.
                if (response != null) {
                    if (response.c()) {
                        b_2 callback = LivePushRequestHandler.this.mDataCallback;
                        if (callback != null) {
                            callback.loadSuccess(response);
                            return;
                        }
                        return;
                    }
                    b_2 failCallback = LivePushRequestHandler.this.mDataCallback;
                    if (failCallback != null) {
                        failCallback.loadFail(response.b());
                    }
                    return;
                }
                b_2 emptyCallback = LivePushRequestHandler.this.mDataCallback;
                if (emptyCallback != null) {
                    emptyCallback.loadFail("");
                }
            }

            public void onSubscribe(d.c.b.b_2 disposable) {
                b_2 callback = LivePushRequestHandler.this.mDataCallback;
                if (callback != null) {
                    callback.showLoading();
                }
            }
        });
    }
}
