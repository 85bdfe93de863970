/*
 * Retrofit API that POSTs a device number as a query parameter to delete it, emitting one wrapped
 * Boolean result as an RxJava Single.
 */
package com.galnetra.magic.push.data;

import com.galnetra.network.bean.ResponseResult;

import io.reactivex.Single;

import retrofit2.http.POST;
import retrofit2.http.Query;

public interface DeviceIdApi {
    @POST("/mobile/magic-app-manage/api/report/deviceno/del")
    Single<ResponseResult<Boolean>> deleteDeviceId(@Query("deviceNo") String deviceNo);
}
