package com.evveno.android.model

import com.squareup.moshi.Json

/**
 * previous and next are non-null, so a response missing either fails to parse.
 */
data class ContentResponse(
    val results: List<Content>,
    @Json(name = "count") val totalCount: Int,
    val previous: String,
    val next: String
)
