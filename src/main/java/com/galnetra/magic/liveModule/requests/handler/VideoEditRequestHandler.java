package com.galnetra.magic.liveModule.requests.handler;

import android.content.Context;
import android.text.TextUtils;

import b.h.c.a.b_2;
import b.h.c.a.c_2;
import b.h.c.b.a_2;

import com.galnetra.magic.liveModule.requests.LiveRequestInteraction;

import e.d.b.d_2;

import f.O;

/**
 * Keeps a separate callback per request type. Each of the three calls reports only to its own
 * callback, and setting one leaves the others untouched.
 */
public final class VideoEditRequestHandler {
    private c_2<a_2<Object>> mM3u8UrlCallback;
    private c_2<Object> mSaveCallback;
    private c_2<O> mThumbnailCallback;

    /**
     * Writes the field directly. It has the same effect as setOnM3u8ResponseCallback.
     */
    public static final void access$setMM3u8UrlCallback$p(VideoEditRequestHandler handler, c_2 mM3u8UrlCallback) {
        handler.mM3u8UrlCallback = mM3u8UrlCallback;
    }

    public static final void access$setMSaveCallback$p(VideoEditRequestHandler handler, c_2 mSaveCallback) {
        handler.mSaveCallback = mSaveCallback;
    }

    public static final void access$setMThumbnailCallback$p(VideoEditRequestHandler handler, c_2 mThumbnailCallback) {
        handler.mThumbnailCallback = mThumbnailCallback;
    }

    public final void fetchThumbnail(Context context, String url, long time) {
        d_2.b(context, "context");
        d_2.b(url, "url");
        new LiveRequestInteraction().fetchThumbnail(context, url, time).a(new b.h.c.a.a_2<O>() {
            public void onError(Throwable e) {
                b_2 callback = VideoEditRequestHandler.this.mThumbnailCallback;
                if (callback != null) {
                    callback.loadException(e);
                }
            }

            // Any emitted data goes straight to loadSuccess. There is no c() check and no loadFail
            // path here, only loadException on error.
            public void onNext(O data) {
                d_2.b(data, "data");
                b_2 callback = VideoEditRequestHandler.this.mThumbnailCallback;
                if (callback != null) {
                    callback.loadSuccess(data);
                }
            }

            public void onSubscribe(d.c.b.b_2 disposable) {
                b_2 callback = VideoEditRequestHandler.this.mThumbnailCallback;
                if (callback != null) {
                    callback.showLoading();
                }
            }
        });
    }

    public final void getM3u8Url(Context context, String url) {
        d_2.b(context, "context");
        d_2.b(url, "url");
        new LiveRequestInteraction().getM3U8Url(context, url).a(new b.h.c.a.a_2<a_2<Object>>() {
            public void onError(Throwable e) {
                b_2 callback = VideoEditRequestHandler.this.mM3u8UrlCallback;
                if (callback != null) {
                    callback.loadException(e);
                }
            }

            public void onNext(a_2<Object> response) {
                // A null response reports nothing. The response != null test skips loadFail, and
                // the return skips loadSuccess.
                if (response == null || !response.c()) {
                    b_2 failCallback = VideoEditRequestHandler.this.mM3u8UrlCallback;
                    if (failCallback != null && response != null) {
                        failCallback.loadFail(response.b());
                        return;
                    }
                    return;
                }
                b_2 callback = VideoEditRequestHandler.this.mM3u8UrlCallback;
                if (callback != null) {
                    callback.loadSuccess(response);
                }
            }

            public void onSubscribe(d.c.b.b_2 disposable) {
                b_2 callback = VideoEditRequestHandler.this.mM3u8UrlCallback;
                if (callback != null) {
                    callback.showLoading();
                }
            }
        });
    }

    /**
     * start and end are passed through unchanged. Nothing here checks their order or range.
     */
    public final void saveMaterial(Context context, String mediaId, long start, long end) {
        d_2.b(context, "context");
        d_2.b(mediaId, "mediaId");
        new LiveRequestInteraction().saveMaterial(context, mediaId, start, end).a(new b.h.c.a.a_2<a_2<Object>>() {
            public void onError(Throwable e) {
                b_2 callback = VideoEditRequestHandler.this.mSaveCallback;
                if (callback != null) {
                    callback.loadException(e);
                }
            }

            public void onNext(a_2<Object> response) {
                // Null handling matches getM3u8Url, but the failure message falls back to "" when
                // response.b() is null or empty.
                if (response == null || !response.c()) {
                    b_2 failCallback = VideoEditRequestHandler.this.mSaveCallback;
                    if (failCallback != null && response != null) {
                        failCallback.loadFail(!TextUtils.isEmpty(response.b()) ? response.b() : "");
                        return;
                    }
                    return;
                }
                b_2 callback = VideoEditRequestHandler.this.mSaveCallback;
                if (callback != null) {
                    callback.loadSuccess(response);
                }
            }

            public void onSubscribe(d.c.b.b_2 disposable) {
                b_2 callback = VideoEditRequestHandler.this.mSaveCallback;
                if (callback != null) {
                    callback.showLoading();
                }
            }
        });
    }

    public final void setOnM3u8ResponseCallback(c_2<a_2<Object>> callback) {
        this.mM3u8UrlCallback = callback;
    }

    /**
     * Typed with Object, so this callback receives the whole response wrapper on success.
     */
    public final void setOnSaveResponseCallback(c_2<Object> callback) {
        this.mSaveCallback = callback;
    }

    public final void setOnThumbnailResponseCallback(c_2<O> callback) {
        this.mThumbnailCallback = callback;
    }
}
