/*
 * Fetches subtitles for a media id at a given index and hands the
 * ResponseResult<SubtitleDataModel> to one settable SimpleLoadCallback. The observer shows loading
 * on subscribe and routes errors to loadException. It splits responses on their success flag into
 * loadSuccess or loadFail. Each event rereads the callback field, so set it before calling
 * fetchLiveSubtitles.
 */
package com.galnetra.magic.liveModule.requests.handler;

import android.content.Context;

import callback.LoadCallback;
import callback.SimpleLoadCallback;
import callback.SimpleObserver;
import com.galnetra.network.bean.ResponseResult;
import io.reactivex.disposables.Disposable;
import kotlin.jvm.internal.Intrinsics;

import com.galnetra.magic.liveModule.model.SubtitleDataModel;
import com.galnetra.magic.liveModule.requests.LiveRequestInteraction;


public final class SubtitleRequestHandler {
    /**
     * Null until a setter runs; while it is null, every event of the request is dropped.
     */
    private SimpleLoadCallback<ResponseResult<SubtitleDataModel>> mDataCallback;

    /**
     * Static setter that writes mDataCallback directly, with the same effect as
     * setOnResponseCallback.
     */
    public static final void access$setMDataCallback$p(SubtitleRequestHandler handler, SimpleLoadCallback mDataCallback) {
        handler.mDataCallback = mDataCallback;
    }

    /**
     * A null context or mediaId is rejected. index is forwarded to fetchSubtitles as given, with
     * no bounds check here.
     */
    public final void fetchLiveSubtitles(Context context, String mediaId, int index) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(mediaId, "mediaId");
        new LiveRequestInteraction().fetchSubtitles(context, mediaId, index).subscribe(new SimpleObserver<ResponseResult<SubtitleDataModel>>() {
            public void onError(Throwable e) {
                LoadCallback callback = SubtitleRequestHandler.this.mDataCallback;
                if (callback != null) {
                    callback.loadException(e);
                }
            }

            public void onNext(ResponseResult<SubtitleDataModel> data) {
                Intrinsics.checkParameterIsNotNull(data, "data");
                // Unlike the create handler, the failure message is data.getMsg() as is, with no
                // fallback to "". So loadFail may get null here.
                if (data.getSuccess()) {
                    LoadCallback callback = SubtitleRequestHandler.this.mDataCallback;
                    if (callback != null) {
                        // On success the whole response is passed, so the callback reads the
                        // SubtitleDataModel out of it.
                        callback.loadSuccess(data);
                        return;
                    }
                    return;
                }
                LoadCallback failCallback = SubtitleRequestHandler.this.mDataCallback;
                if (failCallback != null) {
                    failCallback.loadFail(data.getMsg());
                }
            }

            public void onSubscribe(Disposable disposable) {
                LoadCallback callback = SubtitleRequestHandler.this.mDataCallback;
                if (callback != null) {
                    callback.showLoading();
                }
            }
        });
    }

    /**
     * Unlike the download handler's setter of the same name, this one returns nothing, so it
     * cannot be chained.
     */
    public final void setOnResponseCallback(SimpleLoadCallback<ResponseResult<SubtitleDataModel>> callback) {
        this.mDataCallback = callback;
    }
}
