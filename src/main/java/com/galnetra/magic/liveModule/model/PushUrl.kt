package com.galnetra.magic.liveModule.model

/**
 * Where a room is pushed to and watched from.
 */
data class PushUrl(val pushUrl: String?, val playUrl: String?)
