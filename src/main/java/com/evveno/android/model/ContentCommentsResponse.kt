/*
 * One page of comments with the total count and next and previous page links.
 */
package com.evveno.android.model

import com.squareup.moshi.Json

data class ContentCommentsResponse(
    val count: Long,
    @field:Json(name = "results") val comments: List<ContentComment>,
    val next: String?,
    val previous: String?,
)
