/*
 * Asks for a meeting to be stopped by id and reports through one SimpleLoadCallback of
 * ResponseResult<Boolean>. Subscribing shows loading and errors go to loadException. The response
 * goes to loadSuccess when its success flag is true and to loadFail otherwise. The callback field
 * is looked up at each event, so it should be set through setOnResponseDataCallback before
 * stopMeet.
 */
package com.galnetra.magic.liveModule.requests.handler;

import android.content.Context;

import callback.LoadCallback;
import callback.SimpleLoadCallback;
import callback.SimpleObserver;
import com.galnetra.network.bean.ResponseResult;
import io.reactivex.disposables.Disposable;
import kotlin.jvm.internal.Intrinsics;

import com.galnetra.magic.liveModule.requests.LiveRequestInteraction;


public final class LivePushRequestHandler {
    /**
     * Null by default; every event checks it and is skipped while it is null.
     */
    private SimpleLoadCallback<ResponseResult<Boolean>> mDataCallback;

    /**
     * Static setter that writes mDataCallback directly, with the same effect as
     * setOnResponseDataCallback.
     */
    public static final void access$setMDataCallback$p(LivePushRequestHandler handler, SimpleLoadCallback mDataCallback) {
        handler.mDataCallback = mDataCallback;
    }

    public final void setOnResponseDataCallback(SimpleLoadCallback<ResponseResult<Boolean>> callback) {
        this.mDataCallback = callback;
    }

    /**
     * Only context is null-checked. meetingId is a primitive long and is passed on as given, with
     * no range check.
     */
    public final void stopMeet(Context context, long meetingId) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        new LiveRequestInteraction().stopMeet(context, meetingId).subscribe(new SimpleObserver<ResponseResult<Boolean>>() {
            public void onError(Throwable e) {
                LoadCallback callback = LivePushRequestHandler.this.mDataCallback;
                if (callback != null) {
                    callback.loadException(e);
                }
            }

            public void onNext(ResponseResult<Boolean> response) {
                // A null response reaches loadFail with "". A response whose getSuccess() is false passes
                // response.getMsg() unchanged, which may be null or empty.
                if (response != null) {
                    if (response.getSuccess()) {
                        LoadCallback callback = LivePushRequestHandler.this.mDataCallback;
                        if (callback != null) {
                            // On success the whole ResponseResult is passed, not just its Boolean
                            // payload, so the callback must read the payload itself.
                            callback.loadSuccess(response);
                            return;
                        }
                        return;
                    }
                    LoadCallback failCallback = LivePushRequestHandler.this.mDataCallback;
                    if (failCallback != null) {
                        failCallback.loadFail(response.getMsg());
                    }
                    return;
                }
                LoadCallback emptyCallback = LivePushRequestHandler.this.mDataCallback;
                if (emptyCallback != null) {
                    emptyCallback.loadFail("");
                }
            }

            public void onSubscribe(Disposable disposable) {
                LoadCallback callback = LivePushRequestHandler.this.mDataCallback;
                if (callback != null) {
                    callback.showLoading();
                }
            }
        });
    }
}
