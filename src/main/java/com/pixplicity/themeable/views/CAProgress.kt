/*
 * Shows an indeterminate progress spinner whose tint follows the themed text color and is
 * re-tinted on every theme change while the view is attached.
 */
package com.pixplicity.themeable.views

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.core.widget.ContentLoadingProgressBar
import app.theme.Styleables
import app.theme.ThemeChangeListener
import app.theme.ThemeConfiguration
import app.theme.ThemeManager

class CAProgress(
    context: Context,
    attrs: AttributeSet?
) : ContentLoadingProgressBar(context, attrs), ThemeChangeListener {

    private val themeConfig: ThemeConfiguration

    init {
        if (isInEditMode) {
            ThemeManager.create()
        }
        // Only the indeterminate drawable's tint is themed in applyConfiguration.
        isIndeterminate = true
        context.theme.obtainStyledAttributes(attrs, Styleables.CAProgress, 0, 0).apply {
            recycle()
        }
        themeConfig = ThemeManager.getInstance().fromAttributes(context, Styleables.CAProgress, color = 0, attrs = attrs)
        applyConfiguration(themeConfig)
    }

    override fun onChanged() {
        applyConfiguration(themeConfig)
    }

    fun applyConfiguration(configuration: ThemeConfiguration) {
        val textColor = ThemeManager.getInstance().getTextColor(configuration)
        // When no color resolves, the previous tint stays and no redraw is requested.
        textColor?.also { color ->
            indeterminateTintList = ColorStateList.valueOf(color)
            invalidate()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Listening only while attached keeps detached spinners out of ThemeManager's listener
        // list.
        ThemeManager.getInstance().addListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ThemeManager.getInstance().removeListener(this)
    }
}
