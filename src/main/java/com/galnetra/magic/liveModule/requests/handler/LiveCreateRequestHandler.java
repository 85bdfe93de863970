/*
 * Starts live-session and meeting creation requests and sends each result to one shared
 * SimpleLoadCallback of ResponseResult<LiveCreateDataModel>. Both methods subscribe the same way:
 * showLoading on subscribe, loadException on error, and loadSuccess or loadFail depending on the
 * response's success flag. One field serves both methods. A createLive and a createMeeting in
 * flight at once report to the same callback, which can tell them apart only by the payload. Set
 * the callback first, because events that arrive while it is null are dropped.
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

import com.galnetra.magic.liveModule.model.LiveCreateDataModel;
import com.galnetra.magic.liveModule.requests.LiveRequestInteraction;


public final class LiveCreateRequestHandler {
    /**
     * Read afresh in every observer event rather than captured when a request starts; while null,
     * results are silently discarded.
     */
    private SimpleLoadCallback<ResponseResult<LiveCreateDataModel>> mDataCallback;

    /**
     * Static setter with the same effect as setOnResponseDataCallback, but without the generic
     * type.
     */
    public static final void access$setMDataCallback$p(LiveCreateRequestHandler handler, SimpleLoadCallback mDataCallback) {
        handler.mDataCallback = mDataCallback;
    }

    /**
     * A null context, name or showType is rejected by checkParameterIsNotNull. Duration is passed
     * through to LiveRequestInteraction.createLive as given, with no range check here.
     */
    public final void createLive(Context context, String name, float duration, String showType) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(showType, "showType");
        new LiveRequestInteraction().createLive(context, name, duration, showType).subscribe(new SimpleObserver<ResponseResult<LiveCreateDataModel>>() {
            public void onError(Throwable e) {
                LoadCallback callback = LiveCreateRequestHandler.this.mDataCallback;
                if (callback != null) {
                    callback.loadException(e);
                }
            }

            public void onNext(ResponseResult<LiveCreateDataModel> data) {
                // A null response throws here, so none of the callbacks run for it.
                Intrinsics.checkParameterIsNotNull(data, "data");
                // Only when data.getSuccess() is true does the whole response go to loadSuccess. Otherwise
                // loadFail runs instead.
                if (data.getSuccess()) {
                    LoadCallback callback = LiveCreateRequestHandler.this.mDataCallback;
                    if (callback != null) {
                        callback.loadSuccess(data);
                        return;
                    }
                    return;
                }
                LoadCallback failCallback = LiveCreateRequestHandler.this.mDataCallback;
                if (failCallback != null) {
                    // TextUtils.isEmpty is true for null as well as "", so loadFail gets either a
                    // non-empty server message or "". It never gets null on this path.
                    failCallback.loadFail(!TextUtils.isEmpty(data.getMsg()) ? data.getMsg() : "");
                }
            }

            public void onSubscribe(Disposable disposable) {
                LoadCallback callback = LiveCreateRequestHandler.this.mDataCallback;
                if (callback != null) {
                    callback.showLoading();
                }
            }
        });
    }

    /**
     * Same flow as createLive, with an extra int option passed through to createMeeting. Results
     * share mDataCallback and follow the same success and fail rules, including the "" fallback
     * for a missing message.
     */
    public final void createMeeting(Context context, String name, float duration, int option, String showType) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(showType, "showType");
        new LiveRequestInteraction().createMeeting(context, name, duration, option, showType).subscribe(new SimpleObserver<ResponseResult<LiveCreateDataModel>>() {
            public void onError(Throwable e) {
                LoadCallback callback = LiveCreateRequestHandler.this.mDataCallback;
                if (callback != null) {
                    callback.loadException(e);
                }
            }

            public void onNext(ResponseResult<LiveCreateDataModel> data) {
                Intrinsics.checkParameterIsNotNull(data, "data");
                if (data.getSuccess()) {
                    LoadCallback callback = LiveCreateRequestHandler.this.mDataCallback;
                    if (callback != null) {
                        callback.loadSuccess(data);
                        return;
                    }
                    return;
                }
                LoadCallback failCallback = LiveCreateRequestHandler.this.mDataCallback;
                if (failCallback != null) {
                    failCallback.loadFail(!TextUtils.isEmpty(data.getMsg()) ? data.getMsg() : "");
                }
            }

            public void onSubscribe(Disposable disposable) {
                LoadCallback callback = LiveCreateRequestHandler.this.mDataCallback;
                if (callback != null) {
                    callback.showLoading();
                }
            }
        });
    }

    /**
     * Replaces any earlier callback. Passing null mutes all later events, including those of
     * requests already started.
     */
    public final void setOnResponseDataCallback(SimpleLoadCallback<ResponseResult<LiveCreateDataModel>> callback) {
        this.mDataCallback = callback;
    }
}
