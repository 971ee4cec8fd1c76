/*
 * Describes one menu entry parsed by Moshi, mapping the JSON keys name, image, is_premium and app
 * onto other property names.
 */
package com.evveno.android.model

import com.evveno.android.model.appmodel.ContentModuleSettings
import com.evveno.android.model.appmodel.ContentModuleType
import com.evveno.android.model.appmodel.Layout
import com.squareup.moshi.Json

data class MenuOption(
    val id: Int,
    @field:Json(name = "name") val title: String,
    @field:Json(name = "image") val imageUrl: String?,
    val layout: Layout? = null,
    @field:Json(name = "is_premium") val premium: Boolean,
    val module: ContentModuleType?,
    @field:Json(name = "app") val appId: String
) {
    /**
     * This property is outside the constructor, so a data class's equals, hashCode and copy ignore
     * it.
     */
    var moduleSettings: ContentModuleSettings? = null
}
