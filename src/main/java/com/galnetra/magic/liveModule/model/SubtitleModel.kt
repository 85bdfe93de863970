package com.galnetra.magic.liveModule.model

/**
 * One subtitle line: its record, text and time range; isSelect is the list's selection.
 */
data class SubtitleModel(
    val recordId: String?,
    val tagName: String?,
    val timeStart: Long,
    val timeEnd: Long,
    var isSelect: Boolean = false
)
