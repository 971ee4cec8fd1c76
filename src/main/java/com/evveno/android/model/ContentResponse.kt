package com.evveno.android.model

import com.squareup.moshi.Json

/**
 * previous and next are null on the first and last pages.
 */
data class ContentResponse(
    val results: List<Content>,
    @field:Json(name = "count") val totalCount: Int,
    val previous: String?,
    val next: String?
)
