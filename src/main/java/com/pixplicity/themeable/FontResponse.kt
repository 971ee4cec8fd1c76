package com.pixplicity.themeable

import e.k.a.k

data class FontResponse(
    val primary: String?,
    val secondary: String?,
    @field:k(name = "primary_weights") val primaryWeights: FontWeights,
    @field:k(name = "secondary_weights") val secondaryWeights: FontWeights
) {
    /**
     * Family names from this response win and fall back to that; weights always come from that.
     */
    fun merge(that: FontResponse): FontResponse {
        return FontResponse(
            primary ?: that.primary,
            secondary ?: that.secondary,
            that.primaryWeights,
            that.secondaryWeights
        )
    }
}
