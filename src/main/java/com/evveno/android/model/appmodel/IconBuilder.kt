/*
 * Keeps one shared map from ThemeIcon to ThemeImage. build first fills every default icon from
 * AppModel's drawable ids, then overlays images made from the supplied paths; get reads the map.
 */
package com.evveno.android.model.appmodel

import app.theme.ThemeIcon
import app.theme.ThemeImage

object IconBuilder : ThemeBuilder<Map<ThemeIcon, String?>, Int>() {
    val icons: HashMap<ThemeIcon, ThemeImage?> = HashMap()

    operator fun get(icon: ThemeIcon): ThemeImage? = icons[icon]

    override fun build(elements: Map<ThemeIcon, String?>, defaultValues: Array<Int>) {
        val defaultIconMap = AppModel.getDefaultIconMap()
        defaultIconMap.forEach { (icon, drawableId) ->
            icons[icon] = ThemeImage(drawableId)
        }
        // Icons missing from the default map are skipped, and a null path keeps the default image.
        elements.forEach { (iconType, iconPath) ->
            defaultIconMap[iconType]?.let { defaultId ->
                iconPath?.let {
                    icons[iconType] = ThemeImage(it, defaultId)
                }
            }
        }
    }
}
