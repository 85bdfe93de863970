package com.galnetra.magic.liveModule.communication

/**
 * Intent extra key under which a native page receives the LiveVideoModel it plays.
 */
val KEY_LIVE = "key_live"
