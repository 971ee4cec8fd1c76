/*
 * Lists theme color roles; Moshi reads the first seven from snake_case JSON names and the last
 * three by their constant names.
 */
package com.pixplicity.themeable

import com.squareup.moshi.Json

enum class ColorType {
    @Json(name = "color_a") COLOR_A,
    @Json(name = "color_b") COLOR_B,
    @Json(name = "color_highlight") HIGHLIGHT,
    @Json(name = "color_overlay") OVERLAY,
    @Json(name = "color_text_icon") TEXT,
    @Json(name = "color_post") POST_BUBBLE,
    @Json(name = "color_call_action") CALL_TO_ACTION,

    TRANSPARENT,
    BLACK,
    WHITE
}
