package com.evveno.android.model

import com.squareup.moshi.Json

/**
 * count is the total across all pages, not the size of likes.
 */
data class ContentLikesResponse(
    @Json(name = "count") val count: Long,
    @Json(name = "results") val likes: List<User>,
    @Json(name = "next") val next: String?,
    @Json(name = "previous") val previous: String?
)
