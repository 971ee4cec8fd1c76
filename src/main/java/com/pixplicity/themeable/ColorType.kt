package com.pixplicity.themeable

import e.k.a.k

enum class ColorType {
    @k(name = "color_a") COLOR_A,
    @k(name = "color_b") COLOR_B,
    @k(name = "color_highlight") HIGHLIGHT,
    @k(name = "color_overlay") OVERLAY,
    @k(name = "color_text_icon") TEXT,
    @k(name = "color_post") POST_BUBBLE,
    @k(name = "color_call_action") CALL_TO_ACTION,

    /**
     * These three carry no serialized name, so they are never read from the color map by name.
     */
    TRANSPARENT,
    BLACK,
    WHITE
}
