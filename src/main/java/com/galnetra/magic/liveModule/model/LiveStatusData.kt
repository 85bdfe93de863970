package com.galnetra.magic.liveModule.model

/**
 * A live room's state as the status check answers it; "finish" means the room has ended.
 */
data class LiveStatusData(val streamId: String?, val streamStatus: String?, val pushUrl: PushUrl?, val jobTag: String?) {
    val isFinish: Boolean
        get() = streamStatus == "finish"
}
