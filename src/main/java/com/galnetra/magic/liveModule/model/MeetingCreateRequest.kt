package com.galnetra.magic.liveModule.model

/**
 * Body of createMeeting: as LiveCreateRequest, with the configuration picked on the create screen.
 */
data class MeetingCreateRequest(val name: String, val duration: Float, val maxMember: Int, val showType: String)
