/*
 * Switch themed from its layout attributes, with its own track and thumb drawables tinted by the
 * theme. applyConfiguration sets the typeface, sets the text color and uses it to tint the thumb,
 * and gives the track a checked/unchecked tint list. It runs once in init and again on every
 * ThemeManager change while the view is attached.
 */
package com.pixplicity.themeable.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.util.AttributeSet

import androidx.appcompat.R
import androidx.appcompat.widget.SwitchCompat

import app.theme.Styleables
import app.theme.ThemeChangeListener
import app.theme.ThemeConfiguration
import app.theme.ThemeManager

class CASwitch @JvmOverloads constructor(
        context: Context, attrs: AttributeSet?
) : SwitchCompat(
        context, attrs, R.attr.switchStyle
), ThemeChangeListener {
    private val configuration: ThemeConfiguration

    override fun onChanged() {
        applyConfiguration(configuration)
    }

    fun applyConfiguration(configuration: ThemeConfiguration) {
        val themeManager = ThemeManager.getInstance()

        // Passes false where CATextView passes its bold flag.
        themeManager.getTypeface(configuration, false).let {
            if (it != null) {
                this.typeface = it
                this.paint.typeface = it
            }
        }

        themeManager.getTextColor(configuration)?.let {
            this.setTextColor(it)
            thumbDrawable.setTintList(ColorStateList.valueOf(it))
        }


        themeManager.getBackgroundColor(configuration)?.let {
            // The checked state is listed first, and a ColorStateList returns the color of the
            // first matching entry. Checked therefore uses the background color, and every other
            // state uses the text color, or white when the theme has none.
            val states = arrayOf(
                    intArrayOf(android.R.attr.state_checked),
                    intArrayOf(-android.R.attr.state_checked)
            )
            val colorSelected = it
            val colorDeselected = themeManager.getTextColor(configuration) ?: Color.WHITE

            // MULTIPLY blends the tint with the track drawable's own colors instead of replacing
            // them.
            trackTintMode = PorterDuff.Mode.MULTIPLY
            trackDrawable.setTintList(
                    ColorStateList(states, intArrayOf(colorSelected, colorDeselected))
            )
        }
        this.paintFlags = this.paintFlags or Paint.SUBPIXEL_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        this.invalidate()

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
        if (isInEditMode) {
            ThemeManager.create()
        }
        // Track and thumb are replaced before applyConfiguration so the tints land on these
        // drawables; replacing them afterwards would drop the tints.
        setTrackResource(edson.alvarez.R.drawable.switch_track)
        setThumbResource(edson.alvarez.R.drawable.switch_thumb)
        configuration = ThemeManager.getInstance()
                .fromAttributes(
                        context, Styleables.CASwitch,
                        textStyle = 1,
                        color = 2,
                        font = 3,
                        backgroundColor = 0,
                        attrs = attrs
                )
        applyConfiguration(configuration)
    }
}
