/*
 * Sends live-stream and meeting control requests through the DataRepository singleton and routes
 * each outcome to one of three callbacks set by the caller. Each request is observed on the
 * Android main thread and subscribed with a PageObserver bound to the given activity, so callback
 * methods run on the UI thread after the observer's own handling. The callbacks are shared by all
 * requests: mStopMeetCallback gets exception events for every request and loading events for all
 * but the status checks, while each method picks its own callback for success and failure. Any
 * callback left null is skipped.
 */
package com.galnetra.magic.liveModule.data;

import callback.SimpleLoadCallback;
import mvp.PageObserver;

import com.galnetra.magic.liveModule.base.BaseFlutterActivity;
import com.galnetra.magic.liveModule.model.LivePushRequest;
import com.galnetra.magic.liveModule.model.LiveStatusData;
import com.galnetra.network.bean.ResponseResult;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import unnamed.BaseActivity;
import unnamed.DataRepository;

public final class LivePushRequestHandler {

    /**
     * Receives success and failure from both stopLive overloads and from stopSmartLive; the
     * loading and exception events of those requests go to mStopMeetCallback instead.
     */
    public SimpleLoadCallback<ResponseResult<Boolean>> mStopLiveCallback;

    /**
     * Receives success and failure from both checkPushUrlState overloads; those requests raise no
     * loading event.
     */
    public SimpleLoadCallback<ResponseResult<LiveStatusData>> mCheckCallback;

    /**
     * Gets showLoading and loadException from every stop request, loadException from status
     * checks, and also the success and failure of stopMeet.
     */
    public SimpleLoadCallback<ResponseResult<Boolean>> mStopMeetCallback;

    public final void setOnStopLiveCallback(@Nullable SimpleLoadCallback<ResponseResult<Boolean>> callback) {
        this.mStopLiveCallback = callback;
    }

    /**
     * Sets mStopMeetCallback, the callback that receives loading and exception events from all
     * requests, not just from stopMeet.
     */
    public final void setOnResponseDataCallback(@Nullable SimpleLoadCallback<ResponseResult<Boolean>> callback) {
        this.mStopMeetCallback = callback;
    }

    public final void setCheckResponseCallback(@Nullable SimpleLoadCallback<ResponseResult<LiveStatusData>> callback) {
        this.mCheckCallback = callback;
    }

    /**
     * The result goes to mStopLiveCallback, but loading and errors go to mStopMeetCallback, so
     * both must be set to follow the whole request.
     */
    public final void stopLive(@NotNull BaseActivity activity, @Nullable String jobId) {
        DataRepository.Companion.getInstance().stopLive(jobId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PageObserver<ResponseResult<Boolean>>(activity) {
                    @Override
                    public void onSubscribe(@NotNull Disposable disposable) {
                        super.onSubscribe(disposable);
                        // The field is read when the event fires, not when the request starts, so
                        // replacing a callback while a request is in flight sends that request's
                        // later events to the new one.
                        if (mStopMeetCallback != null) {
                            mStopMeetCallback.showLoading();
                        }

                    }

                    @Override
                    public void onSuccess(@NotNull ResponseResult<Boolean> result) {
                        super.onSuccess(result);
                        // A response that arrives but reports getSuccess() false goes to loadFail
                        // with the server message; errors raised by the stream come through
                        // onError instead.
                        if (result.getSuccess()) {
                            if (mStopLiveCallback != null) {
                                mStopLiveCallback.loadSuccess(result);
                            }

                        } else if (mStopLiveCallback != null) {
                            mStopLiveCallback.loadFail(result.getMsg());
                        }

                    }

                    // Errors go to mStopMeetCallback even though this request's results go to
                    // mStopLiveCallback, so a listener set only through setOnStopLiveCallback
                    // never sees them.
                    @Override
                    public void onError(@NotNull Throwable e) {
                        super.onError(e);
                        if (mStopMeetCallback != null) {
                            mStopMeetCallback.loadException(e);
                        }

                    }
                });
    }

    public final void stopMeet(@NotNull BaseActivity activity, @Nullable String jobId) {
        // The id is parsed before the request is built: a null or non-numeric jobId is reported
        // to mStopMeetCallback as an exception, and no request is made.
        long meetingId;
        try {
            // For example, "42" becomes meetingId 42, while "9223372036854775808" exceeds
            // Long.MAX_VALUE and also throws NumberFormatException, taking the same early return.
            meetingId = Long.parseLong(jobId);
        } catch (NumberFormatException e) {
            if (mStopMeetCallback != null) {
                mStopMeetCallback.loadException(e);
            }
            return;
        }
        // Unlike the other stop requests, the parsed id is wrapped in a LivePushRequest body, and
        // both success and failure go to mStopMeetCallback rather than mStopLiveCallback.
        DataRepository.Companion.getInstance().stopMeet(new LivePushRequest(meetingId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PageObserver<ResponseResult<Boolean>>(activity) {
                    @Override
                    public void onSubscribe(@NotNull Disposable disposable) {
                        super.onSubscribe(disposable);
                        if (mStopMeetCallback != null) {
                            mStopMeetCallback.showLoading();
                        }

                    }

                    @Override
                    public void onSuccess(@NotNull ResponseResult<Boolean> result) {
                        super.onSuccess(result);
                        if (result.getSuccess()) {
                            if (mStopMeetCallback != null) {
                                mStopMeetCallback.loadSuccess(result);
                            }

                        } else if (mStopMeetCallback != null) {
                            mStopMeetCallback.loadFail(result.getMsg());
                        }

                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                        super.onError(e);
                        if (mStopMeetCallback != null) {
                            mStopMeetCallback.loadException(e);
                        }

                    }
                });
    }

    /**
     * Follows the same flow as stopLive(BaseActivity, String) but calls stopSmartLive on the
     * repository; results go to mStopLiveCallback, and loading and errors go to mStopMeetCallback.
     */
    public final void stopSmartLive(@NotNull BaseActivity activity, @Nullable String jobId) {
        DataRepository.Companion.getInstance().stopSmartLive(jobId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PageObserver<ResponseResult<Boolean>>(activity) {
            @Override
            public void onSubscribe(@NotNull Disposable disposable) {
                super.onSubscribe(disposable);
                if (mStopMeetCallback != null) {
                    mStopMeetCallback.showLoading();
                }

            }

            @Override
            public void onSuccess(@NotNull ResponseResult<Boolean> result) {
                super.onSuccess(result);
                if (result.getSuccess()) {
                    if (mStopLiveCallback != null) {
                        mStopLiveCallback.loadSuccess(result);
                    }

                } else if (mStopLiveCallback != null) {
                    mStopLiveCallback.loadFail(result.getMsg());
                }

            }

            @Override
            public void onError(@NotNull Throwable e) {
                super.onError(e);
                if (mStopMeetCallback != null) {
                    mStopMeetCallback.loadException(e);
                }

            }
        });
    }

    /**
     * Queries the push status by jobId and jobTag without raising a loading event; errors still go
     * to mStopMeetCallback, not mCheckCallback.
     */
    public final void checkPushUrlState(@NotNull BaseActivity activity, @Nullable String jobId, @Nullable String jobTag) {
        DataRepository.Companion.getInstance().checkPushLiveStatus(jobId, jobTag)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PageObserver<ResponseResult<LiveStatusData>>(activity) {

            @Override
            public void onSubscribe(@NotNull Disposable disposable) {
                super.onSubscribe(disposable);
            }

            @Override
            public void onSuccess(@NotNull ResponseResult<LiveStatusData> result) {
                super.onSuccess(result);
                if (result.getSuccess()) {
                    if (mCheckCallback != null) {
                        mCheckCallback.loadSuccess(result);
                    }

                } else if (mCheckCallback != null) {
                    // On failure this overload reports the data's finish flag as text, "true" or
                    // "false", instead of the server message, so the listener must read loadFail's
                    // argument as that flag; it expects the failed response to carry data.
                    mCheckCallback.loadFail(String.valueOf(result.getData().isFinish()));
                }


            }

            @Override
            public void onError(@NotNull Throwable e) {
                super.onError(e);
                if (mStopMeetCallback != null) {
                    mStopMeetCallback.loadException(e);
                }

            }
        });
    }

    /**
     * Overload for Flutter-hosted screens that stops a push live identified by both jobId and
     * jobTag through stopPushLive; callbacks are routed as in the other stopLive.
     */
    public final void stopLive(@NotNull BaseFlutterActivity activity, @Nullable String jobId, @Nullable String jobTag) {
        DataRepository.Companion.getInstance().stopPushLive(jobId, jobTag)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PageObserver<ResponseResult<Boolean>>(activity) {
            @Override
            public void onSubscribe(@NotNull Disposable disposable) {
                super.onSubscribe(disposable);
                if (mStopMeetCallback != null) {
                    mStopMeetCallback.showLoading();
                }

            }

            @Override
            public void onSuccess(@NotNull ResponseResult<Boolean> result) {
                super.onSuccess(result);
                if (result.getSuccess()) {
                    if (mStopLiveCallback != null) {
                        mStopLiveCallback.loadSuccess(result);
                    }

                } else if (mStopLiveCallback != null) {
                    mStopLiveCallback.loadFail(result.getMsg());
                }


            }

            @Override
            public void onError(@NotNull Throwable e) {
                super.onError(e);
                if (mStopMeetCallback != null) {
                    mStopMeetCallback.loadException(e);
                }

            }
        });
    }

    /**
     * Flutter-hosted counterpart of checkPushUrlState, differing from the BaseActivity overload
     * only in what it passes to loadFail.
     */
    public final void checkPushUrlState(@NotNull BaseFlutterActivity activity, @Nullable String jobId, @Nullable String jobTag) {
        DataRepository.Companion.getInstance().checkPushLiveStatus(jobId, jobTag)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PageObserver<ResponseResult<LiveStatusData>>(activity) {

            @Override
            public void onSubscribe(@NotNull Disposable disposable) {
                super.onSubscribe(disposable);
            }

            @Override
            public void onSuccess(@NotNull ResponseResult<LiveStatusData> result) {
                super.onSuccess(result);
                if (result.getSuccess()) {
                    if (mCheckCallback != null) {
                        mCheckCallback.loadSuccess(result);
                    }

                } else if (mCheckCallback != null) {
                    // Here loadFail gets the server message, whereas the BaseActivity overload
                    // passes the finish flag, so a shared mCheckCallback sees different strings
                    // depending on which overload ran.
                    mCheckCallback.loadFail(result.getMsg());
                }

            }

            @Override
            public void onError(@NotNull Throwable e) {
                super.onError(e);
                if (mStopMeetCallback != null) {
                    mStopMeetCallback.loadException(e);
                }

            }
        });
    }
}
