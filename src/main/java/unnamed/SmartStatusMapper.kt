package unnamed

import com.galnetra.magic.liveModule.model.LiveStatusData
import com.galnetra.magic.liveModule.model.PushUrl
import com.galnetra.magic.liveModule.model.SmartLiveStatusData
import com.galnetra.network.bean.ResponseResult
import io.reactivex.Single
import io.reactivex.functions.Function

/**
 * Maps a smart-live status response onto the common LiveStatusData form.
 */
class SmartStatusMapper : Function<ResponseResult<SmartLiveStatusData>, Single<out ResponseResult<LiveStatusData>?>> {
    @Throws(Exception::class)
    override fun apply(it: ResponseResult<SmartLiveStatusData>): Single<out ResponseResult<LiveStatusData>?> {
        // A failed check is passed on as failed (RxJava carries no null), with its data mapped.
        val data = it.data
        var streamStatus: String
        val statusData: LiveStatusData
        val status = data.streamStatus
        streamStatus = status?.lowercase() ?: ""
        // Only "finish" and "transcode_complete" (any case) become "finish"; every other status,
        // including null, becomes "". For example, "Transcode_Complete" gives "finish".
        streamStatus = if (streamStatus == "finish" || streamStatus == "transcode_complete") "finish" else ""
        statusData = LiveStatusData(
            data.streamId, streamStatus,
            PushUrl(data.streamUrl, ""), data.jobTag
        )
        // A new result is built, so only the success flag and the mapped data carry over from the
        // source response.
        val result = ResponseResult<LiveStatusData>()
        result.success = it.success
        result.data = statusData
        return Single.just(result)
    }

    companion object {
        /**
         * Holds no state, so one shared instance serves every call.
         */
        val instance: SmartStatusMapper = SmartStatusMapper()
    }
}
