/*
 * Holds font names and weight sets as Moshi reads them from JSON.
 */
package com.pixplicity.themeable

import com.squareup.moshi.Json

data class FontResponse(
    val primary: String?,
    val secondary: String?,
    @field:Json(name = "primary_weights") val primaryWeights: FontWeights,
    @field:Json(name = "secondary_weights") val secondaryWeights: FontWeights
) {
    /**
     * Keeps this object's names, falling back to that's names where this one's are null, but takes
     * both weight sets from that.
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
