/*
 * Per-content-type toggles and optional labels; Moshi maps the snake_case JSON keys content_feed,
 * chatterbox_title and icon_post onto camelCase fields.
 */
package com.evveno.android.model.appmodel

import com.squareup.moshi.Json

data class ContentModuleSettings(
    val likes: Boolean,
    val comment: Boolean,
    val share: Boolean,
    val premium: Boolean,
    val notification: Boolean,
    @field:Json(name = "content_feed") val contentFeed: Boolean,
    @field:Json(name = "chatterbox_title") val chatterboxTitle: String?,
    @field:Json(name = "icon_post") val icon: String?
)
