/*
 * Runs a download of a URL and reports it to one optional SimpleLoadCallback. On subscribe it
 * calls showLoading, a non-null body goes to loadSuccess, a null body goes to loadFail with
 * "download fail", and an error goes to loadException. The callback field is read again at each
 * event. It must be set before downloadFile to see showLoading, and replacing it mid-request sends
 * the later events to the new callback.
 */
package com.galnetra.magic.liveModule.requests.handler;

import callback.LoadCallback;
import callback.SimpleLoadCallback;
import callback.SimpleObserver;
import io.reactivex.disposables.Disposable;
import kotlin.jvm.internal.Intrinsics;
import okhttp3.ResponseBody;

import com.galnetra.magic.liveModule.requests.LiveRequestInteraction;



public final class DownloadRequestHandler {
    private SimpleLoadCallback<ResponseBody> mDataCallback;

    /**
     * Static setter that writes mDataCallback directly, with the same effect as
     * setOnResponseCallback but taking a raw SimpleLoadCallback.
     */
    public static final void access$setMDataCallback$p(DownloadRequestHandler handler, SimpleLoadCallback mDataCallback) {
        handler.mDataCallback = mDataCallback;
    }

    /**
     * A null url throws from checkParameterIsNotNull before any request starts or any callback
     * runs.
     */
    public final void downloadFile(String url) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        new LiveRequestInteraction().downloadFile(url).subscribe(new SimpleObserver<ResponseBody>() {
            public void onError(Throwable e) {
                LoadCallback callback = DownloadRequestHandler.this.mDataCallback;
                if (callback != null) {
                    callback.loadException(e);
                }
            }

            public void onNext(ResponseBody body) {
                if (body != null) {
                    LoadCallback callback = DownloadRequestHandler.this.mDataCallback;
                    if (callback != null) {
                        callback.loadSuccess(body);
                        return;
                    }
                    return;
                }
                LoadCallback failCallback = DownloadRequestHandler.this.mDataCallback;
                if (failCallback != null) {
                    failCallback.loadFail("download fail");
                }
            }

            public void onSubscribe(Disposable disposable) {
                LoadCallback callback = DownloadRequestHandler.this.mDataCallback;
                if (callback != null) {
                    callback.showLoading();
                }
            }
        });
    }

    /**
     * Returns this, so the callback can be set and downloadFile called in one chain.
     */
    public final DownloadRequestHandler setOnResponseCallback(SimpleLoadCallback<ResponseBody> callback) {
        this.mDataCallback = callback;
        return this;
    }
}
