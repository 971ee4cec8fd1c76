/*
 * Tints a FrameLayout's background with ThemeManager's text color, at an alpha read from styled
 * attribute 0, using a configuration built from attribute 2. The view registers with ThemeManager
 * while attached, and each onChanged call reapplies the same configuration.
 */
package com.pixplicity.themeable.views

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.core.graphics.ColorUtils
import app.theme.Styleables
import app.theme.ThemeChangeListener
import app.theme.ThemeConfiguration
import app.theme.ThemeManager

class BackgroundImageView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs, 0), ThemeChangeListener {
    init {
        if (isInEditMode) {
            ThemeManager.create()
        }
    }

    /**
     * Declared above configuration so its 1f default is set first and the attribute value read
     * there is not overwritten.
     */
    private var alpha: Float = 1f

    val configuration = with(context.theme.obtainStyledAttributes(attrs, Styleables.BackgroundImageView, 0, 0)) {
        try {
            alpha = getFloat(0, 1f)
        } finally {
            recycle()
        }
        ThemeManager.instance.fromAttributes(
            context, Styleables.BackgroundImageView,
            color = 2,
            attrs = attrs
        )
    }

    init {
        applyConfiguration(configuration)
    }

    override fun onChanged() {
        applyConfiguration(configuration)
    }

    fun applyConfiguration(configuration: ThemeConfiguration) {
        ThemeManager.instance.getTextColor(configuration)?.let {
            // For alpha 0.5, (255 * 0.5).toInt() is 127, which replaces the color's alpha byte.
            val colorBackground = ColorUtils.setAlphaComponent(
                it.toInt(),
                (255 * alpha).toInt())
            // One empty state set matches every state, so the tint applies whether the view is
            // pressed, focused or disabled.
            backgroundTintList = ColorStateList(arrayOf(intArrayOf()), intArrayOf(colorBackground))
            invalidate()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ThemeManager.instance.add(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ThemeManager.instance.remove(this)
    }
}
