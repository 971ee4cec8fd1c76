/*
 * Lists feed layouts that Moshi reads from JSON strings; an empty string becomes UNKNOWN.
 */
package com.evveno.android.model.appmodel

import com.squareup.moshi.Json

enum class Layout {
    @Json(name = "")
    UNKNOWN,

    @Json(name = "staggered")
    STAGGERED,

    @Json(name = "alternating")
    ALTERNATING,

    @Json(name = "single")
    SINGLE;

    companion object {
        /**
         * Null gives STAGGERED; otherwise the string must match a constant's Kotlin name exactly,
         * or valueOf throws.
         */
        fun valueOrDefault(name: String?): Layout = valueOf(name ?: STAGGERED.name)
    }
}
