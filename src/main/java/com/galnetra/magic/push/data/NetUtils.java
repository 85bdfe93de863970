package com.galnetra.magic.push.data;

import android.text.TextUtils;

import com.galnetra.network.bean.ResponseResult;

import io.reactivex.android.schedulers.AndroidSchedulers;

import mvp.PageObserver;
import mvp.PageView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import unnamed.DeviceDataRepository;

public final class NetUtils {
    public static final NetUtils INSTANCE = new NetUtils();

    private NetUtils() {
    }

    /**
     * Deletes the device id on the backend and calls back, on the main thread, whether it was
     * deleted: false when the backend refuses or can't be reached. With no id there is nothing to
     * delete, and it calls back true at once. A page, when given, shows the error toast.
     */
    public final void unBindDeviceId(@Nullable String deviceId, @NotNull DeleteSuccessCallback callback, @Nullable PageView page) {
        if (TextUtils.isEmpty(deviceId)) {
            callback.delete(true);
            return;
        }
        DeviceDataRepository.Companion.getInstance().deleteDeviceId(deviceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PageObserver<ResponseResult<Boolean>>(page) {
                    @Override
                    public void onSuccess(@NotNull ResponseResult<Boolean> result) {
                        super.onSuccess(result);
                        callback.delete(result.getSuccess() && Boolean.TRUE.equals(result.getData()));
                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                        super.onError(e);
                        callback.delete(false);
                    }
                });
    }
}
