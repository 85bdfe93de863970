package com.galnetra.magic.liveModule.data;

import com.galnetra.magic.liveModule.model.LivePushRequest;
import com.galnetra.magic.liveModule.model.LiveStatusData;
import com.galnetra.magic.liveModule.model.SmartLiveStatusData;
import com.galnetra.network.bean.ResponseResult;

import io.reactivex.Single;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit service of the push screen: a room's state and its end, for live, meeting and smart rooms.
 */
public interface LiveApi {
    @GET("/api/video/manager/livingStream/status")
    Single<ResponseResult<LiveStatusData>> checkPushUrlState(@Query("id") String id);

    @GET("/api/video/smart/livingStream/status")
    Single<ResponseResult<SmartLiveStatusData>> checkSmartPushUrlState(@Query("id") String id);

    @POST("/api/video/manager/livingStream/stop")
    Single<ResponseResult<Boolean>> stopLive(@Query("id") String id);

    @POST("/api/meeting/stopMeeting")
    Single<ResponseResult<Boolean>> stopMeet(@Body LivePushRequest request);

    @POST("/api/video/smart/livingStream/stop")
    Single<ResponseResult<Boolean>> stopSmartLive(@Query("id") String id);
}
