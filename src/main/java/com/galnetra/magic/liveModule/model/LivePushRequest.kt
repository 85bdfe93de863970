package com.galnetra.magic.liveModule.model

/**
 * Body of stopMeet: the meeting to stop.
 */
data class LivePushRequest(val meetingId: Long)
