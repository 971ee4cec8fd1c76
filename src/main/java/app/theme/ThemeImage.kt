/*
 * Holds an icon either as a drawable resource alone, or as a URL with an optional drawable
 * resource beside it.
 */
package app.theme

import androidx.annotation.DrawableRes

class ThemeImage {
    @DrawableRes
    val iconRes: Int?
    val url: String?

    constructor(@DrawableRes iconRes: Int) {
        this.iconRes = iconRes
        url = null
    }

    constructor(url: String, iconRes: Int?) {
        this.iconRes = iconRes
        this.url = url
    }
}
