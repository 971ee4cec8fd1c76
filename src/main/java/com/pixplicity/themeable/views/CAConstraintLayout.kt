/*
 * Fills a ConstraintLayout's background with ThemeManager's background color, not the text color
 * the other background views use. It takes its alpha from styled attribute 0 and builds its
 * configuration from attribute 1. It registers for theme changes while attached and reapplies the
 * same configuration on each change. When no color resolves, the background is left unchanged.
 */
package com.pixplicity.themeable.views

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.ColorUtils
import app.theme.Styleables
import app.theme.ThemeChangeListener
import app.theme.ThemeConfiguration
import app.theme.ThemeManager

class CAConstraintLayout(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs, 0), ThemeChangeListener {
    init {
        if (isInEditMode) {
            ThemeManager.create()
        }
    }

    /**
     * Declared before configuration so the value read there is not reset to 1f afterwards.
     */
    private var alpha: Float = 1f

    val configuration = with(context.theme.obtainStyledAttributes(attrs, Styleables.CAConstraintLayout, 0, 0)) {
        try {
            alpha = getFloat(0, 1f)
        } finally {
            recycle()
        }

        ThemeManager.instance.fromAttributes(
            context, Styleables.CAConstraintLayout,
            backgroundColor = 1,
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
        // At alpha 0.25, (255 * 0.25).toInt() is 63, so the color is drawn about one quarter
        // opaque.
        ThemeManager.instance.getBackgroundColor(configuration)?.let {
            setBackgroundColor(
                ColorUtils.setAlphaComponent(
                    it.toInt(),
                    (255 * alpha).toInt())
            )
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
