package com.galnetra.magic.liveModule.model

/**
 * Body of fetchSubtitles: a media id and the page asked for.
 */
data class LiveSubtitleRequest(val mediaId: String, val index: Int)
