/*
 * Content kinds that Moshi decodes from lowercase JSON names such as photo or video.
 */
package com.evveno.android.model.appmodel

import com.squareup.moshi.Json

enum class ContentModuleType {
    @Json(name = "photo") PHOTO,
    @Json(name = "post") POST,
    @Json(name = "video") VIDEO,
    @Json(name = "live") LIVE,
    @Json(name = "event") EVENT,
    @Json(name = "merchandise") MERCHANDISE,
    @Json(name = "") ERROR

}
