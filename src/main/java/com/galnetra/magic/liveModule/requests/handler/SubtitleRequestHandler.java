package com.galnetra.magic.liveModule.requests.handler;

import android.content.Context;

import b.h.c.a.b_2;
import b.h.c.a.c_2;
import b.h.c.b.a_2;

import com.galnetra.magic.liveModule.model.SubtitleDataModel;
import com.galnetra.magic.liveModule.requests.LiveRequestInteraction;

import e.d.b.d_2;

/**
 * One callback serves every subtitle fetch. Each result goes to whatever callback is set when it
 * arrives.
 */
public final class SubtitleRequestHandler {
    private c_2<a_2<SubtitleDataModel>> mDataCallback;

    public static final void access$setMDataCallback$p(SubtitleRequestHandler handler, c_2 mDataCallback) {
        handler.mDataCallback = mDataCallback;
    }

    public final void fetchLiveSubtitles(Context context, String mediaId, int index) {
        d_2.b(context, "context");
        d_2.b(mediaId, "mediaId");
        new LiveRequestInteraction().fetchSubtitles(context, mediaId, index).a(new b.h.c.a.a_2<a_2<SubtitleDataModel>>() {
            public void onError(Throwable e) {
                b_2 callback = SubtitleRequestHandler.this.mDataCallback;
                if (callback != null) {
                    callback.loadException(e);
                }
            }

            public void onNext(a_2<SubtitleDataModel> data) {
                d_2.b(data, "data");
                // Unlike the create handler, the failure message is data.b() as is, with no
                // fallback to "". So loadFail may get null here.
                if (data.c()) {
                    b_2 callback = SubtitleRequestHandler.this.mDataCallback;
                    if (callback != null) {
                        callback.loadSuccess(data);
                        return;
                    }
                    return;
                }
                b_2 failCallback = SubtitleRequestHandler.this.mDataCallback;
                if (failCallback != null) {
                    failCallback.loadFail(data.b());
                }
            }

            public void onSubscribe(d.c.b.b_2 disposable) {
                b_2 callback = SubtitleRequestHandler.this.mDataCallback;
                if (callback != null) {
                    callback.showLoading();
                }
            }
        });
    }

    public final void setOnResponseCallback(c_2<a_2<SubtitleDataModel>> callback) {
        this.mDataCallback = callback;
    }
}
