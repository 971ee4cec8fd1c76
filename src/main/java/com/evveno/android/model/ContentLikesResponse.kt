/*
 * One page of users who liked an item, with the total count and links to the adjacent pages.
 */
package com.evveno.android.model

import com.squareup.moshi.Json

data class ContentLikesResponse(
    @field:Json(name = "count") val count: Long,
    @field:Json(name = "results") val likes: List<User>,
    @field:Json(name = "next") val next: String?,
    @field:Json(name = "previous") val previous: String?
)
