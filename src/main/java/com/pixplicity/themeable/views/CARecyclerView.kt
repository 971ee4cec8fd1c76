/*
 * Recycler list whose background is painted with the color the theme resolves as text color for
 * its configuration. That configuration comes from the color attribute at index 1 of
 * Styleables.CARecyclerView. The list repaints whenever ThemeManager reports a change while the
 * view is attached.
 */
package com.pixplicity.themeable.views

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.R
import androidx.recyclerview.widget.RecyclerView

import app.theme.Styleables
import app.theme.ThemeChangeListener
import app.theme.ThemeConfiguration
import app.theme.ThemeManager

class CARecyclerView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet?
) : RecyclerView(
        context, attrs, R.attr.recyclerViewStyle
), ThemeChangeListener {
    private val configuration: ThemeConfiguration

    override fun onChanged() {
        applyConfiguration(configuration)
    }

    fun applyConfiguration(configuration: ThemeConfiguration) {
        // When the theme yields no color, the background is left as it is and no redraw is
        // requested.
        ThemeManager.getInstance().getTextColor(configuration)?.let {
            setBackgroundColor(it)
            invalidate()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ThemeManager.getInstance().addListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ThemeManager.getInstance().removeListener(this)
    }

    init {
        // In a layout preview, ThemeManager.create() is called before getInstance() is used below.
        if (isInEditMode) {
            ThemeManager.create()
        }
        configuration = ThemeManager.getInstance()
                .fromAttributes(
                        context, Styleables.CARecyclerView, color = 1, attrs = attrs
                )
        applyConfiguration(configuration)
    }
}
