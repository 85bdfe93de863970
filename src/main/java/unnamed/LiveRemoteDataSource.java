/*
 * Implements the live-stream API by passing each call straight to the LiveApi given at
 * construction and returning its Single unchanged. It keeps no state besides that API, so calls
 * need no particular order.
 */
package unnamed;

import com.galnetra.magic.liveModule.data.LiveApi;
import com.galnetra.magic.liveModule.model.LivePushRequest;
import com.galnetra.magic.liveModule.model.LiveStatusData;
import com.galnetra.magic.liveModule.model.SmartLiveStatusData;
import com.galnetra.network.bean.ResponseResult;

import io.reactivex.Single;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LiveRemoteDataSource implements LiveRemoteApi {
    public final LiveApi liveApi;

    public LiveRemoteDataSource(@NotNull LiveApi httpApi) {
        Intrinsics.checkParameterIsNotNull(httpApi, "httpApi");
        this.liveApi = httpApi;
    }

    @Override
    @NotNull
    public Single<ResponseResult<LiveStatusData>> checkPushUrlState(@Nullable String id) {
        // The id may be null and is forwarded as is, with no check here.
        return this.liveApi.checkPushUrlState(id);
    }

    @Override
    @NotNull
    public Single<ResponseResult<SmartLiveStatusData>> checkSmartPushUrlState(@Nullable String id) {
        return this.liveApi.checkSmartPushUrlState(id);
    }

    /**
     * As with the other stop calls, the Boolean ResponseResult is returned without being inspected
     * here.
     */
    @Override
    @NotNull
    public Single<ResponseResult<Boolean>> stopLive(@Nullable String id) {
        return this.liveApi.stopLive(id);
    }

    @Override
    @NotNull
    public Single<ResponseResult<Boolean>> stopMeet(@NotNull LivePushRequest livePushRequest) {
        // Unlike the id-based calls, a null request fails here before the API is reached.
        Intrinsics.checkParameterIsNotNull(livePushRequest, "params");
        return this.liveApi.stopMeet(livePushRequest);
    }

    @Override
    @NotNull
    public Single<ResponseResult<Boolean>> stopSmartLive(@Nullable String id) {
        return this.liveApi.stopSmartLive(id);
    }
}
