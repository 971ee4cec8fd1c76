/*
 * Holds light, medium and bold font weights, defaulting to 300, 400 and 700.
 */
package com.pixplicity.themeable

data class FontWeights(
    val light: Int = 300,
    val medium: Int = 400,
    val bold: Int = 700
)
