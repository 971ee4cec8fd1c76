/*
 * Spinner themed from its layout attributes. applyConfiguration sets the view background, tints
 * the popup background drawable and hands the configuration to a ThemedSpinnerAdapter so its rows
 * redraw with it. It runs once in init and again on every ThemeManager change while the view is
 * attached.
 */
package com.pixplicity.themeable.views

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet

import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatSpinner

import app.theme.Styleables
import app.theme.ThemeChangeListener
import app.theme.ThemeConfiguration
import app.theme.ThemeManager
import app.theme.ui.ThemedSpinnerAdapter

import edson.alvarez.R

class CASpinner @JvmOverloads constructor(
        context: Context, attributeSet: AttributeSet?
) : AppCompatSpinner(
        context, attributeSet, android.R.attr.spinnerStyle
), ThemeChangeListener {
    private val configuration: ThemeConfiguration

    override fun onChanged() {
        applyConfiguration(configuration)
    }

    fun applyConfiguration(configuration: ThemeConfiguration) {
        val themeManager = ThemeManager.getInstance()

        themeManager.getBackgroundColor(configuration)?.let {
            setBackgroundColor(it)
        }

        // The popup color is read straight from the colors map by the configuration's key; a
        // missing entry leaves the popup background unchanged.
        themeManager.colors[configuration.popBackgroundColor]?.let {
            @ColorInt val bgPopColor = it
            context.getDrawable(R.drawable.spinner_pop_bg)?.run {
                // SRC_IN keeps the drawable's shape (its alpha) and replaces its color with the
                // theme color.
                colorFilter = PorterDuffColorFilter(bgPopColor, PorterDuff.Mode.SRC_IN)
                setPopupBackgroundDrawable(this)
            }
        }

        (adapter as? ThemedSpinnerAdapter)?.let {
            it.configuration = configuration
            it.notifyDataSetChanged()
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

    /**
     * Use this instead of setAdapter so the adapter receives the configuration immediately rather
     * than at the next theme change.
     */
    fun setCASpinnerAdapter(adapter: ThemedSpinnerAdapter) {
        setAdapter(adapter)
        adapter.configuration = configuration
        adapter.notifyDataSetChanged()
    }

    init {
        if (isInEditMode) {
            ThemeManager.create()
        }
        configuration = ThemeManager.getInstance()
                .fromAttributes(
                        context, Styleables.CASpinner,
                        textStyle = 1,
                        color = 2,
                        font = 3,
                        backgroundColor = 0,
                        popBackgroundColor = 4,
                        attrs = attributeSet
                )
        applyConfiguration(configuration)
    }
}
