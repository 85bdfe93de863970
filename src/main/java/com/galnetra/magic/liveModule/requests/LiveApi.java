/*
 * Declares the Retrofit service for live streams, meetings, subtitles, saved material and file
 * downloads, each call returning an RxJava Observable. Most calls take a header map plus a request
 * model sent as the body; their paths start with a slash, so Retrofit resolves them from the host
 * root of the base URL.
 */
package com.galnetra.magic.liveModule.requests;

import com.galnetra.network.bean.ResponseResult;
import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import com.galnetra.magic.liveModule.model.LiveCreateDataModel;
import com.galnetra.magic.liveModule.model.LiveCreateRequest;
import com.galnetra.magic.liveModule.model.LivePushRequest;
import com.galnetra.magic.liveModule.model.LiveSubtitleRequest;
import com.galnetra.magic.liveModule.model.M3U8UrlRequest;
import com.galnetra.magic.liveModule.model.MeetingCreateRequest;
import com.galnetra.magic.liveModule.model.SaveMaterialRequest;
import com.galnetra.magic.liveModule.model.SubtitleDataModel;




import java.util.Map;

public interface LiveApi {
    @POST("/api/video/manager/add/livingStream")
    Observable<ResponseResult<LiveCreateDataModel>> createLive(@HeaderMap Map<String ,String> headers,@Body LiveCreateRequest request);

    @POST("/api/mgc/media/video/detail/list/asr")
    Observable<ResponseResult<SubtitleDataModel>> fetchSubtitles(@HeaderMap Map<String ,String> headers,@Body LiveSubtitleRequest request);

    @POST("/api/meeting/createMeeting")
    Observable<ResponseResult<LiveCreateDataModel>> createMeeting(@HeaderMap Map<String ,String> headers,@Body MeetingCreateRequest request);

    @POST("/api/media/fragmentTransformMedia")
    Observable<ResponseResult<Object>> saveMaterial(@HeaderMap Map<String ,String> headers,@Body SaveMaterialRequest request);

    @Streaming//大文件下载
    @GET
    Observable<ResponseBody> downloadFile(@Url String url);

    @POST("/api/meeting/stopMeeting")
    Observable<ResponseResult<Boolean>> stopMeet(@HeaderMap Map<String ,String> headers,@Body LivePushRequest request);

    /**
     * The video URL and time go out as the url and t query parameters, and the image body is
     * streamed rather than buffered.
     */
    @Streaming
    @GET("/video/v1/thumb")
    Observable<ResponseBody> fetchThumbnail(@HeaderMap Map<String ,String> headers,@Query("url") String videoUrl,@Query("t") long time);

    @POST("/api/video/manager/livingStream/getM3u8")
    Observable<ResponseResult<Object>> getM3U8Url(@HeaderMap Map<String ,String> headers,@Body M3U8UrlRequest request);

}
