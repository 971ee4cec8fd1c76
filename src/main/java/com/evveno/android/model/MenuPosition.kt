/*
 * Menu placements, read from the lowercase JSON strings left, right and hidden.
 */
package com.evveno.android.model

import com.squareup.moshi.Json

enum class MenuPosition {
    @Json(name = "left")
    LEFT,
    @Json(name = "right")
    RIGHT,
    @Json(name = "hidden")
    HIDDEN
}
