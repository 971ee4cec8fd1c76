/*
 * Describes new content to post: its type, description, optional button, price and link, feed and
 * interaction toggles, premium flag, page and optional notification text.
 */
package com.evveno.android.data.api

data class NewContent(
    val type: String,
    val content_description: String?,
    val button_text: String? = null,
    val price: Double? = null,
    val link: String? = null,
    val main_feed: Boolean,
    val likes_enabled: Boolean,
    val comments_enabled: Boolean,
    val shares_enabled: Boolean,
    val is_premium : Boolean,
    val allow_advertisement: Boolean? = null,
    val send_notification: Boolean,
    val app: String = "YOUR_APP_ID",
    val page: Int?,
    val notification_title: String? = null,
    val notification_body: String? = null
)
