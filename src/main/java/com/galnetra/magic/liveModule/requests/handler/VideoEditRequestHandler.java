/*
 * Drives three video-editing requests: a thumbnail fetch, an M3U8 URL lookup and a material save.
 * Each reports only to its own SimpleLoadCallback field. Every request calls showLoading on
 * subscribe and loadException on error through that callback, so the three can run side by side
 * without mixing results. The thumbnail body always counts as success, while the two
 * ResponseResult requests branch on the success flag. Set the matching callback before starting a
 * request, because each event rereads the field and is dropped while it is null.
 */
package com.galnetra.magic.liveModule.requests.handler;

import android.content.Context;
import android.text.TextUtils;

import callback.LoadCallback;
import callback.SimpleLoadCallback;
import callback.SimpleObserver;
import com.galnetra.network.bean.ResponseResult;
import io.reactivex.disposables.Disposable;
import kotlin.jvm.internal.Intrinsics;
import okhttp3.ResponseBody;

import com.galnetra.magic.liveModule.requests.LiveRequestInteraction;



public final class VideoEditRequestHandler {
    /**
     * Receives only getM3u8Url results.
     */
    private SimpleLoadCallback<ResponseResult<Object>> mM3u8UrlCallback;
    /**
     * Typed on Object; the save path gives it the whole ResponseResult<Object> on success.
     */
    private SimpleLoadCallback<Object> mSaveCallback;
    /**
     * Receives the raw thumbnail ResponseBody from fetchThumbnail.
     */
    private SimpleLoadCallback<ResponseBody> mThumbnailCallback;

    /**
     * Static setter that writes the M3U8 callback directly, like setOnM3u8ResponseCallback.
     */
    public static final void access$setMM3u8UrlCallback$p(VideoEditRequestHandler handler, SimpleLoadCallback mM3u8UrlCallback) {
        handler.mM3u8UrlCallback = mM3u8UrlCallback;
    }

    /**
     * Static setter that writes the save callback directly, like setOnSaveResponseCallback.
     */
    public static final void access$setMSaveCallback$p(VideoEditRequestHandler handler, SimpleLoadCallback mSaveCallback) {
        handler.mSaveCallback = mSaveCallback;
    }

    /**
     * Static setter that writes the thumbnail callback directly, like
     * setOnThumbnailResponseCallback.
     */
    public static final void access$setMThumbnailCallback$p(VideoEditRequestHandler handler, SimpleLoadCallback mThumbnailCallback) {
        handler.mThumbnailCallback = mThumbnailCallback;
    }

    /**
     * time is a long forwarded unchanged to fetchThumbnail; its unit is not interpreted here.
     */
    public final void fetchThumbnail(Context context, String url, long time) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(url, "url");
        new LiveRequestInteraction().fetchThumbnail(context, url, time).subscribe(new SimpleObserver<ResponseBody>() {
            public void onError(Throwable e) {
                LoadCallback callback = VideoEditRequestHandler.this.mThumbnailCallback;
                if (callback != null) {
                    callback.loadException(e);
                }
            }

            // Any emitted data goes straight to loadSuccess. There is no getSuccess() check and no loadFail
            // path here, only loadException on error.
            public void onNext(ResponseBody data) {
                // A null body throws here, so loadSuccess is never given null.
                Intrinsics.checkParameterIsNotNull(data, "data");
                LoadCallback callback = VideoEditRequestHandler.this.mThumbnailCallback;
                if (callback != null) {
                    callback.loadSuccess(data);
                }
            }

            public void onSubscribe(Disposable disposable) {
                LoadCallback callback = VideoEditRequestHandler.this.mThumbnailCallback;
                if (callback != null) {
                    callback.showLoading();
                }
            }
        });
    }

    /**
     * Only context and url are null-checked. The callback gets a ResponseResult<Object> and must
     * cast the payload itself.
     */
    public final void getM3u8Url(Context context, String url) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(url, "url");
        new LiveRequestInteraction().getM3U8Url(context, url).subscribe(new SimpleObserver<ResponseResult<Object>>() {
            public void onError(Throwable e) {
                LoadCallback callback = VideoEditRequestHandler.this.mM3u8UrlCallback;
                if (callback != null) {
                    callback.loadException(e);
                }
            }

            public void onNext(ResponseResult<Object> response) {
                // A null response and a response with success false both take this branch, but
                // only the non-null one reaches loadFail.
                if (response == null || !response.getSuccess()) {
                    LoadCallback failCallback = VideoEditRequestHandler.this.mM3u8UrlCallback;
                    // For a null response nothing is reported, so after showLoading the callback
                    // gets no final event. getMsg() is passed unchanged and may be null.
                    if (failCallback != null && response != null) {
                        failCallback.loadFail(response.getMsg());
                        return;
                    }
                    return;
                }
                LoadCallback callback = VideoEditRequestHandler.this.mM3u8UrlCallback;
                if (callback != null) {
                    callback.loadSuccess(response);
                }
            }

            public void onSubscribe(Disposable disposable) {
                LoadCallback callback = VideoEditRequestHandler.this.mM3u8UrlCallback;
                if (callback != null) {
                    callback.showLoading();
                }
            }
        });
    }

    /**
     * start and end are passed straight to saveMaterial; no ordering between them is checked here.
     */
    public final void saveMaterial(Context context, String mediaId, long start, long end) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(mediaId, "mediaId");
        new LiveRequestInteraction().saveMaterial(context, mediaId, start, end).subscribe(new SimpleObserver<ResponseResult<Object>>() {
            public void onError(Throwable e) {
                LoadCallback callback = VideoEditRequestHandler.this.mSaveCallback;
                if (callback != null) {
                    callback.loadException(e);
                }
            }

            public void onNext(ResponseResult<Object> response) {
                // Null handling matches getM3u8Url, but the failure message falls back to "" when
                // response.getMsg() is null or empty.
                if (response == null || !response.getSuccess()) {
                    LoadCallback failCallback = VideoEditRequestHandler.this.mSaveCallback;
                    if (failCallback != null && response != null) {
                        failCallback.loadFail(!TextUtils.isEmpty(response.getMsg()) ? response.getMsg() : "");
                        return;
                    }
                    return;
                }
                LoadCallback callback = VideoEditRequestHandler.this.mSaveCallback;
                if (callback != null) {
                    // The save callback is typed on Object, so it receives the whole
                    // ResponseResult and must cast it.
                    callback.loadSuccess(response);
                }
            }

            public void onSubscribe(Disposable disposable) {
                LoadCallback callback = VideoEditRequestHandler.this.mSaveCallback;
                if (callback != null) {
                    callback.showLoading();
                }
            }
        });
    }

    /**
     * Replaces only the M3U8 callback; the save and thumbnail callbacks are untouched.
     */
    public final void setOnM3u8ResponseCallback(SimpleLoadCallback<ResponseResult<Object>> callback) {
        this.mM3u8UrlCallback = callback;
    }

    public final void setOnSaveResponseCallback(SimpleLoadCallback<Object> callback) {
        this.mSaveCallback = callback;
    }

    /**
     * Passing null mutes later thumbnail events, including those of a request already running.
     */
    public final void setOnThumbnailResponseCallback(SimpleLoadCallback<ResponseBody> callback) {
        this.mThumbnailCallback = callback;
    }
}
