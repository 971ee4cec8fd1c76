/*
 * Draws a radio button whose theme colors and typeface are looked up from ThemeManager on every
 * draw. After the standard rendering it paints a full-size rectangle on top: a background fill, a
 * 10-pixel stroke only while checked, and then the label centered over both. onSizeChanged
 * computes the rectangle and the text position that onDraw reads. The view listens to ThemeManager
 * only while attached and redraws on each theme change.
 */
package com.pixplicity.themeable.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatRadioButton

import app.theme.Styleables
import app.theme.ThemeChangeListener
import app.theme.ThemeConfiguration
import app.theme.ThemeManager

import edson.alvarez.R

class CARadioButton @JvmOverloads constructor(
        context: Context, attrs: AttributeSet?
) : AppCompatRadioButton(
        context, attrs, R.attr.radioButtonStyle
), ThemeChangeListener {
    private val themeManager = ThemeManager.getInstance()
    private var borderRect: Rect = Rect(0, 0, 0, 0)
    private var textBounds: RectF = RectF(borderRect)
    private val backgroundPaint = Paint()
    private val strokePaint = Paint()
    private val textPaint = Paint()
    /**
     * Built once in init from the layout attributes; onDraw passes it to every ThemeManager
     * lookup.
     */
    private val configuration: ThemeConfiguration

    override fun onChanged() {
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

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Each lookup changes its paint only when the theme returns a value, so a null result
        // keeps the color from the previous draw.
        val backgroundColor = themeManager.getBackgroundColor(configuration)
        if (backgroundColor != null) {
            backgroundPaint.color = backgroundColor.toInt()
        }
        val strokeColor = themeManager.getStrokeColor(configuration)
        if (strokeColor != null) {
            strokePaint.color = strokeColor.toInt()
        }
        val textColor = themeManager.getTextColor(configuration)
        if (textColor != null) {
            textPaint.color = textColor.toInt()
        }
        val typeface = themeManager.getTypeface(
                configuration)
        if (typeface != null) {
            this.typeface = typeface
            textPaint.typeface = typeface
        }
        canvas?.run {
            drawRect(borderRect, backgroundPaint)
            // When unchecked the stroke becomes transparent. The next draw sets the theme stroke
            // color again before reaching here, when the theme supplies one.
            if (isChecked) {
                strokePaint.strokeWidth = 10f
                strokePaint.style = Paint.Style.STROKE
            } else {
                strokePaint.color = Color.TRANSPARENT
            }
            drawRect(borderRect, strokePaint)
        }
        // Subtracting the negative ascent turns the top of the text box into a baseline. With
        // CENTER alignment, an x value of half the width centers the label horizontally.
        canvas?.drawText(this.text.toString(), textBounds.left, textBounds.top - textPaint.ascent(), textPaint);

    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        borderRect = Rect(0, height, width, 0)
        textPaint.flags = paintFlags or Paint.SUBPIXEL_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG;
        textPaint.textSize = textSize
        textPaint.textAlign = Paint.Align.CENTER;
        textBounds = RectF(borderRect)
        // At this point right and bottom hold the text's width and height, not coordinates.
        textBounds.right = textPaint.measureText(this.text, 0, this.text.length);
        textBounds.bottom = textPaint.descent() - textPaint.ascent()
        textBounds.left += (borderRect.width() / 2.0f);
        // borderRect.height() is 0 minus the height. With height 100 and text height 30, top
        // becomes 100 + (-100 - 30) / 2 = 35, which centers the text vertically.
        textBounds.top += (borderRect.height() - textBounds.bottom) / 2.0f;
    }

    init {
        // In a layout preview, ThemeManager.create() is called before getInstance() is used below.
        if (isInEditMode) {
            ThemeManager.create()
        }
        // Each named argument is the index of that attribute within Styleables.CARadioButton.
        configuration = ThemeManager.getInstance()
                .fromAttributes(
                        context,
                        Styleables.CARadioButton,
                        textStyle = 1,
                        color = 2,
                        font = 3,
                        backgroundColor = 0,
                        strokeColor = 4,
                        attrs = attrs
                )
        this.invalidate()
    }
}
