/*
 * Reads a style configuration from JSON with Moshi and layers it over an AppModel. fromJson and
 * toJson convert between a JSON string and StyleConfig, and fromJson turns null input or any
 * parsing failure into null. merge builds a new AppModel in which each non-null style field
 * replaces the model's value. Colors are combined key by key, and fonts go through
 * FontResponse.merge. Name, content modules, menuOptions, logo and splash screen are always taken
 * from the AppModel unchanged.
 */
package com.evveno.android.model.appmodel

import android.util.Log
import com.evveno.android.model.MenuLayout
import com.evveno.android.model.MenuOption
import com.evveno.android.model.MenuPosition
import com.pixplicity.themeable.ColorType
import com.pixplicity.themeable.FontResponse
import com.squareup.moshi.Json
import com.squareup.moshi.Moshi

// StyleConfig overrides the properties of an AppModel with its own values when they are not null
data class StyleConfig(
    val id: String,
    val comments: Boolean? = null,
    val likes: Boolean? = null,
    @field:Json(name = "layout") val mainLayout: Layout? = null,
    val colors: Map<ColorType, String>? = null,
    val fonts: FontResponse? = null,
    @field:Json(name = "pages") val menuOptions: List<MenuOption>? = null,
    @field:Json(name = "menu_enabled") val menuEnabled: Boolean? = null,
    @field:Json(name = "layout_menu_type") val menuLayout: MenuLayout? = null,
    @field:Json(name = "menu_position") val menuPosition: MenuPosition? = null,
    @field:Json(name = "icon_like") val iconLikeUrl: String?,
    @field:Json(name = "icon_unlike") val iconUnlikeUrl: String?,
    @field:Json(name = "icon_comment") val iconCommentUrl: String?,
    @field:Json(name = "icon_menu") val iconMenuUrl: String?,
    @field:Json(name = "icon_profile") val iconProfileUrl: String?,
    @field:Json(name = "icon_share") val iconShareUrl: String?,
    @field:Json(name = "logo") val iconToolbarUrl: String?,
    @field:Json(name = "icon_chatterbox") val iconChatterboxUrl: String?
) {

    companion object {
        /**
         * Any exception from building the adapter or parsing is logged with the raw JSON and
         * turned into null, so callers see the same result for bad JSON as for absent input.
         */
        fun fromJson(json: String?): StyleConfig? {
            if (json == null) return null
            try {
                // A new Moshi instance and adapter are built on every call, and nothing is cached
                // between calls.
                val moshi = Moshi
                    .Builder()
                    .build()
                val adapter = moshi.adapter(StyleConfig::class.java)
                return adapter.fromJson(json)
            } catch (e: Exception) {
                Log.e("StyleConfig", "Error reading JSON from QR: ${e.message}. JSON: $json")
                return null
            }
        }

        /**
         * Unlike fromJson, this does not catch serialization exceptions, so they reach the caller.
         */
        fun toJson(styleConfig: StyleConfig): String {
            val moshi = Moshi
                .Builder()
                .build()
            val adapter = moshi.adapter(StyleConfig::class.java)
            return adapter.toJson(styleConfig)
        }
    }

    /**
     * Builds a new HashMap, so neither input map is changed. For a key present in both maps the
     * style value wins: existing {A→"#000", B→"#111"} with style colors {B→"#fff"} gives
     * {A→"#000", B→"#fff"}. When this.colors is null, the result holds the same entries as
     * existing.
     */
    private fun mergeColors(existing: Map<ColorType, String>): Map<ColorType, String> {
        // Start with a copy of the existing colors.
        val mergedMap = HashMap<ColorType, String>()
        existing.entries.forEach { entry ->
            mergedMap.put(entry.key, entry.value)
        }

        // If the new colors map is not null, iterate over its entries and put them into the merged map.
        this.colors?.let { newColorsMap ->
            newColorsMap.entries.forEach { newColorEntry ->
                mergedMap.put(newColorEntry.key, newColorEntry.value)
            }
        }

        // Return the merged map.
        return mergedMap
    }

    /**
     * Returns a new AppModel and leaves appModel as it is. The ?: operator tests only for null, so
     * a style likes of false still replaces a model value of true. When style fonts are set,
     * FontResponse.merge combines them with the model fonts; when they are null, the model fonts
     * are used directly.
     */
    fun merge(appModel: AppModel): AppModel {
        // A null mainContentUrl becomes an empty string.
        return AppModel(
            id = id ?: appModel.id,
            comments = comments ?: appModel.comments,
            name = appModel.name,
            appModuleOptions = appModel.appModuleOptions,
            contentModules = appModel.contentModules,
            likes = likes ?: appModel.likes,
            canAddContent = appModel.canAddContent,
            mainContentUrl = appModel.mainContentUrl ?: "",
            mainLayout = this.mainLayout ?: appModel.mainLayout,
            colors = this.mergeColors(appModel.colors),
            fonts = fonts?.merge(appModel.fonts) ?: appModel.fonts,
            menuOptions = appModel.menuOptions,
            menuEnabled = this.menuEnabled ?: appModel.menuEnabled,
            menuLayout = this.menuLayout ?: appModel.menuLayout,
            menuPosition = this.menuPosition ?: appModel.menuPosition,
            logo = appModel.logo,
            splashScreenUrl = appModel.splashScreenUrl,
            iconLikeUrl = iconLikeUrl ?: appModel.iconLikeUrl,
            iconUnlikeUrl = iconUnlikeUrl ?: appModel.iconUnlikeUrl,
            iconCommentUrl = iconCommentUrl ?: appModel.iconCommentUrl,
            iconMenuUrl = iconMenuUrl ?: appModel.iconMenuUrl,
            iconProfileUrl = iconProfileUrl ?: appModel.iconProfileUrl,
            iconShareUrl = iconShareUrl ?: appModel.iconShareUrl,
            iconToolbarUrl = iconToolbarUrl ?: appModel.iconToolbarUrl,
            iconChatterboxUrl = iconChatterboxUrl ?: appModel.iconChatterboxUrl
        )
    }
}
