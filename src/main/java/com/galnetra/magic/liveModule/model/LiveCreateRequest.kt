package com.galnetra.magic.liveModule.model

/**
 * Body of createLive: the room's name, duration and orientation ("16:9" or "9:16").
 */
data class LiveCreateRequest(val name: String, val duration: Float, val showType: String)
