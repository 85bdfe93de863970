package com.galnetra.magic.liveModule.requests.handler;

import android.content.Context;
import android.text.TextUtils;

import b.h.c.a.b_2;
import b.h.c.a.c_2;
import b.h.c.b.a_2;

import com.galnetra.magic.liveModule.model.LiveCreateDataModel;
import com.galnetra.magic.liveModule.requests.LiveRequestInteraction;

import e.d.b.d_2;

/**
 * Both create calls report to this one shared callback, so a caller running both at once cannot
 * tell which result came back.
 */
public final class LiveCreateRequestHandler {
    private c_2<a_2<LiveCreateDataModel>> mDataCallback;

    public static final void access$setMDataCallback$p(LiveCreateRequestHandler handler, c_2 mDataCallback) {
        handler.mDataCallback = mDataCallback;
    }

    /**
     * showLoading fires on subscribe, before any loadSuccess, loadFail or loadException for this
     * request.
     */
    public final void createLive(Context context, String name, float value, String showType) {
        d_2.b(context, "context");
        d_2.b(name, "name");
        d_2.b(showType, "showType");
        new LiveRequestInteraction().createLive(context, name, value, showType).a(new b.h.c.a.a_2<a_2<LiveCreateDataModel>>() {
            public void onError(Throwable e) {
                b_2 callback = LiveCreateRequestHandler.this.mDataCallback;
                if (callback != null) {
                    callback.loadException(e);
                }
            }

            public void onNext(a_2<LiveCreateDataModel> data) {
                d_2.b(data, "data");
                // Only when data.c() is true does the whole response go to loadSuccess. Otherwise
                // loadFail runs instead.
                if (data.c()) {
                    b_2 callback = LiveCreateRequestHandler.this.mDataCallback;
                    if (callback != null) {
                        callback.loadSuccess(data);
                        return;
                    }
                    return;
                }
                b_2 failCallback = LiveCreateRequestHandler.this.mDataCallback;
                if (failCallback != null) {
                    // TextUtils.isEmpty treats null and "" alike, so loadFail never receives null
                    // from this path.
                    failCallback.loadFail(!TextUtils.isEmpty(data.b()) ? data.b() : "");
                }
            }

            public void onSubscribe(d.c.b.b_2 disposable) {
                b_2 callback = LiveCreateRequestHandler.this.mDataCallback;
                if (callback != null) {
                    callback.showLoading();
                }
            }
        });
    }

    /**
     * Reports exactly as createLive does. option is only passed through to the request.
     */
    public final void createMeeting(Context context, String name, float value, int option, String showType) {
        d_2.b(context, "context");
        d_2.b(name, "name");
        d_2.b(showType, "showType");
        new LiveRequestInteraction().createMeeting(context, name, value, option, showType).a(new b.h.c.a.a_2<a_2<LiveCreateDataModel>>() {
            public void onError(Throwable e) {
                b_2 callback = LiveCreateRequestHandler.this.mDataCallback;
                if (callback != null) {
                    callback.loadException(e);
                }
            }

            public void onNext(a_2<LiveCreateDataModel> data) {
                d_2.b(data, "data");
                if (data.c()) {
                    b_2 callback = LiveCreateRequestHandler.this.mDataCallback;
                    if (callback != null) {
                        callback.loadSuccess(data);
                        return;
                    }
                    return;
                }
                b_2 failCallback = LiveCreateRequestHandler.this.mDataCallback;
                if (failCallback != null) {
                    // Uses the same empty-string fallback as createLive so callers can handle both
                    // failures alike.
                    failCallback.loadFail(!TextUtils.isEmpty(data.b()) ? data.b() : "");
                }
            }

            public void onSubscribe(d.c.b.b_2 disposable) {
                b_2 callback = LiveCreateRequestHandler.this.mDataCallback;
                if (callback != null) {
                    callback.showLoading();
                }
            }
        });
    }

    public final void setOnResponseDataCallback(c_2<a_2<LiveCreateDataModel>> callback) {
        this.mDataCallback = callback;
    }
}
