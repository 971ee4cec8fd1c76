/*
 * Pairs a FontType slot with a font name and its weights.
 */
package com.pixplicity.themeable

data class Font (
    val key: FontType,
    val name: String,
    val weights: FontWeights
)
