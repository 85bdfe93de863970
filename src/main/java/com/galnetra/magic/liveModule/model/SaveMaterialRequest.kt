package com.galnetra.magic.liveModule.model

/**
 * Body of saveMaterial: the clip of a media from startTime to endTime, under a name.
 */
data class SaveMaterialRequest(val mediaId: String, val startTime: Long, val endTime: Long, val name: String)
