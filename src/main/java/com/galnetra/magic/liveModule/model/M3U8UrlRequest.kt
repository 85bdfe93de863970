package com.galnetra.magic.liveModule.model

data class M3U8UrlRequest(val url: String)
