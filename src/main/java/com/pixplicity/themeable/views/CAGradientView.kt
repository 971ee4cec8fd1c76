/*
 * Fills a plain View with a vertical gradient in the themed text color, and rebuilds it whenever
 * the theme changes while the view is attached. The configuration is read once from the attributes
 * and reused by each onChanged call.
 */
package com.pixplicity.themeable.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import androidx.core.graphics.ColorUtils
import app.theme.Styleables
import app.theme.ThemeChangeListener
import app.theme.ThemeConfiguration
import app.theme.ThemeManager

class CAGradientView(
    context: Context,
    attrs: AttributeSet?
) : View(context, attrs, 0), ThemeChangeListener {

    private val themeConfig: ThemeConfiguration

    init {
        if (isInEditMode) {
            ThemeManager.create()
        }
        themeConfig = ThemeManager.getInstance().fromAttributes(context, Styleables.CAGradientView, color = 0, attrs = attrs)
        applyConfiguration(themeConfig)
    }

    override fun onChanged() {
        applyConfiguration(themeConfig)
    }

    fun applyConfiguration(configuration: ThemeConfiguration) {
        val manager = ThemeManager.getInstance()
        // When no color resolves, both gradient stops are transparent, so the view shows nothing.
        val textColor = manager.getTextColor(configuration) ?: Color.TRANSPARENT
        // The top stop has alpha 25 and the bottom stop 230 of 255, so the color grows more opaque
        // toward the bottom edge.
        val start = ColorUtils.setAlphaComponent(textColor, 25)
        val end = ColorUtils.setAlphaComponent(textColor, 230)
        background = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(start, end))
        invalidate()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration lasts only while the view is attached; onDetachedFromWindow removes it
        // again.
        ThemeManager.getInstance().addListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ThemeManager.getInstance().removeListener(this)
    }
}
