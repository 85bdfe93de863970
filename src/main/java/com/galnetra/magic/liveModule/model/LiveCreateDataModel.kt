package com.galnetra.magic.liveModule.model

/**
 * A created room: its id and the job that holds its push URL.
 */
data class LiveCreateDataModel(val id: Long, val jobDetails: JobDetails?) {
    data class JobDetails(val pushUrl: String)
}
