/*
 * Holds the mutable theme choices for one view. Colour and font default to the manager's body
 * style, the other colours to TRANSPARENT and the icon to NONE. fromAttributes fills it in, and
 * the manager's getters resolve each field.
 */
package app.theme

import com.pixplicity.themeable.ColorType
import com.pixplicity.themeable.FontType

public data class ThemeConfiguration(
    public var color: ColorType = ThemeManager.defaultStyle.color,
    public var font: FontType = ThemeManager.defaultStyle.font,
    public var backgroundColor: ColorType = ColorType.TRANSPARENT,
    public var popBackgroundColor: ColorType = ColorType.TRANSPARENT,
    public var strokeColor: ColorType = ColorType.TRANSPARENT,
    public var icon: ThemeIcon = ThemeIcon.NONE
) {
    override fun toString(): String =
        "Configuration(color=$color, font=$font, backgroundColor=$backgroundColor, " +
                "popBackgroundColor=$popBackgroundColor, strokeColor=$strokeColor, icon=$icon)"
}
