package com.galnetra.magic.liveModule.model

/**
 * A smart live's state as its status check answers it.
 */
data class SmartLiveStatusData(val streamId: String?, val streamStatus: String?, val streamUrl: String?, val jobTag: String?)
