package com.galnetra.magic.liveModule.model

/**
 * One page of a media's subtitles.
 */
data class SubtitleDataModel(val data: List<SubtitleModel>?)
