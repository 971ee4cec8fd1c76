/*
 * Data class for updating a content item; only id, type and content_description are required, and
 * the other optional fields default to null.
 */
package com.evveno.android.data.api

data class UpdateContent(
    val id: Int,
    val type: String,
    val content_description: String?,
    val button_text: String? = null,
    val link: String? = null,
    val song_title: String? = null,
    val song_artist: String? = null,
    val merchandise_caption: String? = null,
    val price: String? = null,
    val app: String = "YOUR_APP_ID"
)
