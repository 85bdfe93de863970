package com.galnetra.magic.liveModule.requests;

import b.h.c.b.BaseResponse;

import com.galnetra.magic.liveModule.model.LiveCreateDataModel;
import com.galnetra.magic.liveModule.model.LiveCreateRequest;
import com.galnetra.magic.liveModule.model.LivePushRequest;
import com.galnetra.magic.liveModule.model.LiveSubtitleRequest;
import com.galnetra.magic.liveModule.model.M3U8UrlRequest;
import com.galnetra.magic.liveModule.model.MeetingCreateRequest;
import com.galnetra.magic.liveModule.model.SaveMaterialRequest;
import com.galnetra.magic.liveModule.model.SubtitleDataModel;

import d.c.Observable;

import f.ResponseBody;

import i.c.Body;
import i.c.GET;
import i.c.HeaderMap;
import i.c.POST;
import i.c.Query;
import i.c.Streaming;
import i.c.Url;

import java.util.Map;

/**
 * Retrofit service. Every call except downloadFile takes a header map, which
 * LiveRequestInteraction fills from getCommonHeader.
 */
public interface LiveApi {
    @POST("/api/video/manager/add/livingStream")
    Observable<BaseResponse<LiveCreateDataModel>> createLive(@HeaderMap Map<String ,String> str,@Body LiveCreateRequest request);

    @POST("/api/mgc/media/video/detail/list/asr")
    Observable<BaseResponse<SubtitleDataModel>> fetchSubtitles(@HeaderMap Map<String ,String> str,@Body LiveSubtitleRequest request);

    @POST("/api/meeting/createMeeting")
    Observable<BaseResponse<LiveCreateDataModel>> createMeeting(@HeaderMap Map<String ,String> str,@Body MeetingCreateRequest request);

    @POST("/api/media/fragmentTransformMedia")
    Observable<BaseResponse<Object>> saveMaterial(@HeaderMap Map<String ,String> str,@Body SaveMaterialRequest request);

    @Streaming//大文件下载
    @GET
    Observable<ResponseBody> downloadFile(@Url String url);

    @POST("/api/meeting/stopMeeting")
    Observable<BaseResponse<Boolean>> stopMeet(@HeaderMap Map<String ,String> str,@Body LivePushRequest request);

    /**
     * Thumbnail bytes are also streamed. The video address and the time go out as the url and t
     * query parameters.
     */
    @Streaming
    @GET("/video/v1/thumb")
    Observable<ResponseBody> fetchThumbnail(@HeaderMap Map<String ,String> str,@Query("url") String videoUrl,@Query("t") long time);

    @POST("/api/video/manager/livingStream/getM3u8")
    Observable<BaseResponse<Object>> getM3U8Url(@HeaderMap Map<String ,String> str,@Body M3U8UrlRequest request);

}
