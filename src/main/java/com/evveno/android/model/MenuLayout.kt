/*
 * Lists the two menu orientations, which Moshi maps from lowercase JSON strings.
 */
package com.evveno.android.model

import com.squareup.moshi.Json

enum class MenuLayout
{
    @Json(name = "horizontal")
    HORIZONTAL,
    @Json(name = "vertical")
    VERTICAL
}
