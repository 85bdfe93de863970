/*
 * Wraps each LiveApi call in a method that takes plain values. Each one checks its object
 * arguments are non-null, builds the request model, adds the headers from
 * HeaderKt.getCommonHeader(context), calls the service and applies
 * ResultTransformers.normalSwitch() before returning the Observable. Nothing is sent here;
 * Retrofit's Observables make the request only when subscribed.
 */
package com.galnetra.magic.liveModule.requests;

import android.content.Context;

import com.galnetra.network.bean.ResponseResult;
import http.BaseRequest;
import http.HeaderKt;
import http.ResultTransformers;
import io.reactivex.Observable;
import kotlin.jvm.internal.Intrinsics;
import okhttp3.ResponseBody;

import com.galnetra.magic.liveModule.model.LiveCreateDataModel;
import com.galnetra.magic.liveModule.model.LiveCreateRequest;
import com.galnetra.magic.liveModule.model.LivePushRequest;
import com.galnetra.magic.liveModule.model.LiveSubtitleRequest;
import com.galnetra.magic.liveModule.model.M3U8UrlRequest;
import com.galnetra.magic.liveModule.model.MeetingCreateRequest;
import com.galnetra.magic.liveModule.model.SaveMaterialRequest;
import com.galnetra.magic.liveModule.model.SubtitleDataModel;
import com.galnetra.magic.liveModule.utils.CommonUtilKt;




public final class LiveRequestInteraction extends BaseRequest<LiveApi> {
    public final Observable<ResponseResult<LiveCreateDataModel>> createLive(Context context, String name, float duration, String showType) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(showType, "showType");
        // name, duration and showType go into the model unchanged; no range or format is checked
        // here.
        LiveCreateRequest request = new LiveCreateRequest(name, duration, showType);
        // request() gives the LiveApi service this class is parameterised with.
        Observable observable = this.request().createLive(HeaderKt.getCommonHeader(context), request).compose(ResultTransformers.normalSwitch());
        // The untyped Observable from compose is handed back under the typed return;
        // checkExpressionValueIsNotNull throws if it is null.
        Intrinsics.checkExpressionValueIsNotNull(observable, "request().createLive(get\u2026 .compose(normalSwitch())");
        return observable;
    }

    public final Observable<ResponseResult<LiveCreateDataModel>> createMeeting(Context context, String name, float duration, int maxMember, String showType) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(showType, "showType");
        // maxMember is passed as given, with no bound checked on this side.
        MeetingCreateRequest request = new MeetingCreateRequest(name, duration, maxMember, showType);
        Observable observable = this.request().createMeeting(HeaderKt.getCommonHeader(context), request).compose(ResultTransformers.normalSwitch());
        Intrinsics.checkExpressionValueIsNotNull(observable, "request().createMeeting(\u2026 .compose(normalSwitch())");
        return observable;
    }

    public final Observable<ResponseBody> downloadFile(String url) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        // Unlike the other calls, no common headers are sent, and the URL is used as given, so it
        // may be a full address on another host.
        Observable observable = this.request().downloadFile(url).compose(ResultTransformers.normalSwitch());
        Intrinsics.checkExpressionValueIsNotNull(observable, "request().downloadFile(u\u2026).compose(normalSwitch())");
        return observable;
    }

    public final Observable<ResponseResult<SubtitleDataModel>> fetchSubtitles(Context context, String mediaId, int index) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(mediaId, "mediaId");
        // index is passed into the request unchanged alongside mediaId.
        LiveSubtitleRequest request = new LiveSubtitleRequest(mediaId, index);
        Observable observable = this.request().fetchSubtitles(HeaderKt.getCommonHeader(context), request).compose(ResultTransformers.normalSwitch());
        Intrinsics.checkExpressionValueIsNotNull(observable, "request().fetchSubtitles\u2026 .compose(normalSwitch())");
        return observable;
    }

    public final Observable<ResponseBody> fetchThumbnail(Context context, String url, long time) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(url, "url");
        // time becomes the t query parameter next to the video URL, not part of a body.
        Observable observable = this.request().fetchThumbnail(HeaderKt.getCommonHeader(context), url, time).compose(ResultTransformers.normalSwitch());
        Intrinsics.checkExpressionValueIsNotNull(observable, "request().fetchThumbnail\u2026 .compose(normalSwitch())");
        return observable;
    }

    public final Observable<ResponseResult<Object>> getM3U8Url(Context context, String url) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(url, "url");
        // Here the url travels inside the request body rather than as a query parameter.
        M3U8UrlRequest request = new M3U8UrlRequest(url);
        Observable observable = this.request().getM3U8Url(HeaderKt.getCommonHeader(context), request).compose(ResultTransformers.normalSwitch());
        Intrinsics.checkExpressionValueIsNotNull(observable, "request().getM3U8Url(get\u2026 .compose(normalSwitch())");
        return observable;
    }

    public final Observable<ResponseResult<Object>> saveMaterial(Context context, String mediaId, long startTime, long endTime) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(mediaId, "mediaId");
        // The material name comes from the time of the call via formatDate with "_android"
        // appended, so it does not depend on mediaId or the clip range.
        String name = CommonUtilKt.formatDate(System.currentTimeMillis()) + "_android";
        SaveMaterialRequest request = new SaveMaterialRequest(mediaId, startTime, endTime, name);
        Observable observable = this.request().saveMaterial(HeaderKt.getCommonHeader(context), request).compose(ResultTransformers.normalSwitch());
        Intrinsics.checkExpressionValueIsNotNull(observable, "request().saveMaterial(g\u2026 .compose(normalSwitch())");
        return observable;
    }

    public final Observable<ResponseResult<Boolean>> stopMeet(Context context, long meetingId) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        // Only meetingId is sent; the model carries nothing else.
        LivePushRequest request = new LivePushRequest(meetingId);
        Observable observable = this.request().stopMeet(HeaderKt.getCommonHeader(context), request).compose(ResultTransformers.normalSwitch());
        Intrinsics.checkExpressionValueIsNotNull(observable, "request().stopMeet(getCo\u2026 .compose(normalSwitch())");
        return observable;
    }
}
