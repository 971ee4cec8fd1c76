/*
 * Lists content kinds, each mapped by its @Json name to the lowercase string used in JSON, such as
 * "text_as_link" for TEXT_AS_LINK.
 */
package com.evveno.android.model

import com.squareup.moshi.Json

enum class ContentType {
    @Json(name = "photo")
    PHOTO,

    @Json(name = "video")
    VIDEO,

    @Json(name = "live")
    LIVE,

    @Json(name = "post")
    POST,

    @Json(name = "music")
    MUSIC,

    @Json(name = "event")
    EVENT,

    @Json(name = "merchandise")
    MERCHANDISE,

    @Json(name = "archived")
    ARCHIVED,

    UNKNOWN,

    @Json(name = "text")
    TEXT,

    @Json(name = "text_as_link")
    TEXT_AS_LINK,

    @Json(name = "link")
    LINK,

    @Json(name = "livestream")
    LIVESTREAM,

    @Json(name = "cdnvideo")
    CDNVIDEO,

    @Json(name = "quote")
    QUOTE,

    @Json(name = "song")
    SONG,

    @Json(name = "product")
    PRODUCT
}
