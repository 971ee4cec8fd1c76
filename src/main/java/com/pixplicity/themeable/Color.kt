/*
 * Pairs a ColorType key with a color string and parses it into an int color.
 */
package com.pixplicity.themeable

import com.evveno.android.model.appmodel.addPrefix

data class Color(
    val key: ColorType,
    val value: String?
)  {
    val color : Int
        get() = android.graphics.Color.parseColor(value.orEmpty().addPrefix())
}
