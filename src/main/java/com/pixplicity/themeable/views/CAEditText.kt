/*
 * Draws a themed multi-line text field that rules a faint horizontal line under each line of text.
 * Construction builds the stroke paint, clears the cursor drawable, padding and background, reads
 * a ThemeConfiguration from the layout attributes and applies it once. After that, ThemeManager
 * calls onChanged while the view is attached, and focus changes also re-run applyConfiguration.
 * applyConfiguration pushes the typeface and text color into both the text and strokePaint, so the
 * rules drawn in onDraw follow the current theme.
 */
package com.pixplicity.themeable.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.R
import androidx.core.graphics.ColorUtils
import androidx.emoji.widget.EmojiAppCompatEditText
import app.theme.Styleables
import app.theme.ThemeChangeListener
import app.theme.ThemeConfiguration
import app.theme.ThemeManager
import java.lang.reflect.Field

class CAEditText(
    context: Context,
    attrs: AttributeSet?
) : EmojiAppCompatEditText(context, attrs, R.attr.editTextStyle), ThemeChangeListener {

    /**
     * Reused by onDraw as the out-parameter of getLineBounds, so drawing does not allocate a Rect
     * on each frame.
     */
    private val bounds: Rect = Rect()
    private val strokePaint: Paint
    private val themeConfig: ThemeConfiguration

    init {
        strokePaint = Paint()
        strokePaint.style = Paint.Style.STROKE
        // This is half a density-independent pixel: at density 2 it is 1px, and onDraw offsets the
        // rules by ten times that, i.e. 10px.
        strokePaint.strokeWidth = 0.5f * context.resources.displayMetrics.density
        if (isInEditMode) {
            // In edit mode (layout preview) the ThemeManager is created first, ahead of the
            // getInstance call further down.
            ThemeManager.create()
        }
        // Both branches clear the cursor drawable. Q and later use the public setter; older
        // releases get a reflective write of 0 to TextView's private resource field, and any
        // reflection failure is swallowed so construction continues.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            textCursorDrawable = null
        } else {
            try {
                val cursorDrawableField: Field = TextView::class.java.getDeclaredField("mCursorDrawableRes")
                cursorDrawableField.isAccessible = true
                cursorDrawableField.set(this, 0)
            } catch (ignored: Exception) {
                // noop
            }
        }
        gravity = Gravity.TOP or Gravity.START
        setPadding(0, 0, 0, 0)
        // The 1.5 multiplier widens lineHeight, which is also the spacing between the ruled lines
        // in onDraw.
        setLineSpacing(0f, 1.5f)
        background = null
        themeConfig = ThemeManager
            .getInstance()
            .fromAttributes(context, Styleables.CATextView,
                textStyle = 2,
                color = 3,
                font = 4,
                icon = 5,
                attrs = attrs
            )
        applyConfiguration(themeConfig)
    }

    override fun onChanged() {
        applyConfiguration(themeConfig)
    }

    fun applyConfiguration(configuration: ThemeConfiguration) {
        val manager = ThemeManager.getInstance()
        manager.getTypeface(configuration, false)?.also { typeface ->
            setTypeface(typeface)
            strokePaint.typeface = typeface
        }
        manager.getTextColor(configuration)?.also { textColor ->
            setTextColor(textColor)
            setHintTextColor(textColor)
            // Rules are drawn fully opaque while focused and at alpha 100 of 255 otherwise;
            // onFocusChanged re-runs this method so the change shows.
            strokePaint.color = ColorUtils.setAlphaComponent(textColor, if (isFocused) 255 else 100)
        }
        paintFlags = (paintFlags
                or Paint.SUBPIXEL_TEXT_FLAG
                or Paint.ANTI_ALIAS_FLAG)
        invalidate()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ThemeManager.getInstance().addListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ThemeManager.getInstance().removeListener(this)
    }

    override fun onDraw(canvas: Canvas) {
        if (isEnabled) {
            // Rule a line under every text line, filling at least the visible height
            val totalHeight: Int = height
            val lineHeight: Int = this.lineHeight
            // Example: height 300 and lineHeight 60 give 5 rules; if the text has 7 lines,
            // lineCount wins and 7 rules are drawn.
            var numberOfLines = totalHeight / lineHeight
            if (lineCount > numberOfLines) {
                numberOfLines = lineCount
            }
            // getLineBounds returns the first line's baseline. The first rule sits ten stroke
            // widths below it, and each later rule steps down one lineHeight.
            var baseline: Float = (getLineBounds(0, bounds) + strokePaint.strokeWidth * 10)
            val start: Float = bounds.left.toFloat()
            val stop: Float = bounds.right.toFloat()

            for (i: Int in 0 until numberOfLines) {
                canvas?.drawLine(start, baseline, stop, baseline, strokePaint)
                baseline += lineHeight.toFloat()
            }
        }
        // Rules are drawn before super.onDraw, so the text paints on top of them.
        super.onDraw(canvas)
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        applyConfiguration(themeConfig)
    }
}
