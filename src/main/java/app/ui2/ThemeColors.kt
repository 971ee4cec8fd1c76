/*
 * Reads theme colors once at construction for the chart helpers: text and highlight colors with
 * fallbacks, plus a five-color palette whose entries may be null except the second.
 */
package app.ui2

import android.graphics.Color
import androidx.core.graphics.ColorUtils
import app.theme.ThemeManager
import com.pixplicity.themeable.ColorType

internal open class ThemeColors(private val theme: ThemeManager) {
    val textColor: Int = theme.getColor(ColorType.TEXT) ?: Color.WHITE
    val highlightColor: Int = theme.getColor(ColorType.HIGHLIGHT) ?: Color.WHITE
    val fallbackTextColor: Int = theme.getColor(ColorType.TEXT) ?: Color.TRANSPARENT
    val textColors: List<Int?> = listOf(theme.getColor(ColorType.TEXT))
    val palette: List<Int?> = listOf(theme.getColor(ColorType.HIGHLIGHT),
        ColorUtils.setAlphaComponent(theme.getColor(ColorType.TEXT) ?: Color.WHITE, 64),
        theme.getColor(ColorType.POST_BUBBLE),
        theme.getColor(ColorType.COLOR_A),
        theme.getColor(ColorType.COLOR_B)
    )
}
