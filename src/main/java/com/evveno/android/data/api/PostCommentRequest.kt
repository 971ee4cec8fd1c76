/*
 * Moshi body for posting a comment, with nullable content and parent IDs.
 */
package com.evveno.android.data.api

import com.squareup.moshi.Json

class PostCommentRequest(
    @field:Json(name = "text") val text: String,
    @field:Json(name = "content") val contentId: Int?,
    @field:Json(name = "parent") val parentCommentId: Int?
)
