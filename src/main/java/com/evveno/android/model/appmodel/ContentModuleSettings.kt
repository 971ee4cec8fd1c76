package com.evveno.android.model.appmodel

import e.k.a.k

data class ContentModuleSettings(
    val likes: Boolean,
    val comment: Boolean,
    val share: Boolean,
    val premium: Boolean,
    val notification: Boolean,
    @k(name = "content_feed") val contentFeed: Boolean,
    @k(name = "chatterbox_title") val chatterboxTitle: String?,
    @k(name = "icon_post") val icon: String?
)
