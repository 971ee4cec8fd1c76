/*
 * Names the two font slots, which Moshi maps from lowercase JSON strings.
 */
package com.pixplicity.themeable

import com.squareup.moshi.Json

enum class FontType {
    @Json(name = "primary") PRIMARY,
    @Json(name = "secondary") SECONDARY
}
