/*
 * Routes live-stream status checks and stop requests to a remote data source built over a Retrofit
 * LiveApi, choosing the call by the job's tag. A "smart" tag uses the smart endpoints, with status
 * mapped by SmartStatusMapper; "meeting" stops through a LivePushRequest; any other or null tag
 * uses the plain live calls. getInstance passes the application context to a SingletonHolder set
 * up with LiveManagerFactory.INSTANCE.
 */
package unnamed

import android.content.Context
import android.text.TextUtils
import app.runtime.AppContextHolder
import com.galnetra.magic.liveModule.data.LiveApi
import com.galnetra.magic.liveModule.model.LivePushRequest
import com.galnetra.magic.liveModule.model.LiveStatusData
import com.galnetra.network.bean.ResponseResult
import http.ApiClient
import io.reactivex.Single
import mvp.SingletonHolder

class DataRepository internal constructor(private val context: Context) {


    private val dataSource: LiveRemoteDataSource


    init {
        val api = ApiClient.INSTANCE.createRetrofit().create(LiveApi::class.java)
        dataSource = LiveRemoteDataSource(api)
    }

    fun checkPushUrlState(jobId: String?): Single<ResponseResult<LiveStatusData>> {
        return dataSource.checkPushUrlState(jobId)
    }

    fun stopLive(jobId: String?): Single<ResponseResult<Boolean>> {
        return dataSource.stopLive(jobId)
    }

    fun stopMeet(request: LivePushRequest): Single<ResponseResult<Boolean>> {
        return dataSource.stopMeet(request)
    }

    fun stopSmartLive(jobId: String?): Single<ResponseResult<Boolean>> {
        return dataSource.stopSmartLive(jobId)
    }

    fun checkPushLiveStatus(jobId: String?, jobTag: String?): Single<ResponseResult<LiveStatusData>> {
        // Lowercasing makes the match case-insensitive, so "Smart" also takes the smart path; a
        // null tag gives a null type, which never equals "smart", so it falls to the plain check.
        val type = jobTag?.lowercase()
        return if (TextUtils.equals("smart", type)) {
            // Smart jobs report their status in another shape; map it onto LiveStatusData.
            dataSource.checkSmartPushUrlState(jobId)
                .flatMap(SmartStatusMapper.instance)
        } else {
            dataSource.checkPushUrlState(jobId)
        }
    }

    fun stopPushLive(jobId: String?, jobTag: String?): Single<ResponseResult<Boolean>> {
        val smart = TextUtils.equals("smart", jobTag?.lowercase())
        val meeting = TextUtils.equals("meeting", jobTag?.lowercase())
        return if (smart) {
            stopSmartLive(jobId)
        } else if (meeting) {
            // A null jobId becomes 0; a non-numeric one makes toLong throw NumberFormatException
            // here, before any Single is returned.
            stopMeet(LivePushRequest(jobId?.toLong() ?: 0L))
        } else {
            stopLive(jobId)
        }
    }

    companion object {
        private val instance = SingletonHolder<DataRepository, Context>(LiveManagerFactory.INSTANCE)

        fun getInstance(): DataRepository {
            val context = AppContextHolder.Companion.applicationContext
            return instance.getInstance(context)
        }
    }


}
