package com.pixplicity.themeable

import e.g.a.e.c.a

data class Color(
    val key: ColorType,
    val value: String
)  {
    /**
     * Resolved on every read, so a change to value shows up at once; parseColor throws on a string
     * it cannot parse.
     */
    val color : Int
        get() = android.graphics.Color.parseColor(a.Z1(value))
}
