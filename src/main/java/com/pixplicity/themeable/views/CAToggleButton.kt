/*
 * Toggle button that paints its own themed fill, border and centred text over the standard button
 * drawing. Colours and typeface come from a ThemeConfiguration built once from the view's
 * attributes, and onDraw reads them again from the ThemeManager on each draw. A theme change
 * therefore only needs onChanged's invalidate, which arrives while the view is attached and
 * registered. onSizeChanged sets the rectangles that onDraw paints and places text in.
 * alternativeMode and the checked state choose the fill colour and the border style.
 */
package com.pixplicity.themeable.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatToggleButton
import app.theme.Styleables
import app.theme.ThemeChangeListener
import app.theme.ThemeConfiguration
import app.theme.ThemeManager
import edson.alvarez.R

/**
 * The default style attribute is the checkbox style, so XML attributes are resolved against it.
 */
class CAToggleButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : AppCompatToggleButton(context, attrs, R.attr.checkboxStyle), ThemeChangeListener {

    private val fillPaint: Paint = Paint()
    private val strokePaint: Paint = Paint()
    private val textPaint: Paint = Paint()
    /**
     * Holds the last background colour the theme returned in onDraw; it stays 0 until a draw finds
     * one.
     */
    @ColorInt
    var bgColor: Int = 0

    /**
     * Fill used in place of the theme background while alternativeMode is on and the button is
     * unchecked.
     */
    @ColorInt
    var alternativeBackground: Int = 0
    var alternativeMode: Boolean = false

    /**
     * Taken once, at the first draw, after the init block has made sure a manager exists.
     */
    private val themer by lazy { ThemeManager.getInstance() }
    private val styleHolder: ThemeConfiguration

    /**
     * Covers the view area once onSizeChanged has run; before that it is empty, so the fill and
     * border cover nothing.
     */
    private var bounds: Rect = Rect(0, 0, 0, 0)
    private var textBounds: RectF = RectF(bounds)

    init {
        // In edit mode a ThemeManager is created first, so the getInstance call below has one to
        // return.
        if (isInEditMode) {
            ThemeManager.create()
        }
        // the numbers are indices into the CAToggleButton styleable array
        styleHolder = ThemeManager.getInstance().fromAttributes(
            context = context,
            styleable = Styleables.CAToggleButton,
            textStyle = 1,
            color = 2,
            font = 3,
            backgroundColor = 0,
            strokeColor = 4,
            attrs = attrs
        )
        invalidate()
    }

    /**
     * Invalidating is enough, because onDraw reads all colours and the typeface again.
     */
    override fun onChanged() {
        invalidate()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration here pairs with the removal on detach, so only attached buttons receive
        // onChanged.
        ThemeManager.getInstance().addListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ThemeManager.getInstance().removeListener(this)
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Each colour is applied only when the theme returns one; on null the paint keeps its
        // earlier colour.
        themer.getBackgroundColor(styleHolder)?.run {
            fillPaint.color = this
            bgColor = this
        }
        themer.getStrokeColor(styleHolder)?.run {
            strokePaint.color = this
        }
        themer.getTextColor(styleHolder)?.run {
            textPaint.color = this
        }
        val typeface = themer.typefaceFor(styleHolder)
        if (typeface != null) {
            setTypeface(typeface)
            textPaint.setTypeface(typeface)
        }
        canvas?.run {
            // Unchecked in alternative mode fills with alternativeBackground; every other case
            // uses the paint's current fill colour.
            if (!isChecked && alternativeMode) {
                fillPaint.color = alternativeBackground
                drawRect(bounds, fillPaint)
            } else {
                drawRect(bounds, fillPaint)
            }
            // Border: 4 px when unchecked in alternative mode, 10 px when checked in normal mode,
            // otherwise transparent; the stroke is centred on the edge, so half of it, for example
            // 5 of 10 px, falls outside the view.
            if (alternativeMode && !isChecked) {
                strokePaint.strokeWidth = 4F
                strokePaint.style = Paint.Style.STROKE
            } else {
                if (!alternativeMode && isChecked) {
                    strokePaint.strokeWidth = 10F
                    strokePaint.style = Paint.Style.STROKE
                } else {
                    strokePaint.color = Color.TRANSPARENT
                }
            }
            drawRect(bounds, strokePaint)
            // With CENTER alignment x is the middle of the text; y puts the baseline one ascent
            // below textBounds.top.
            drawText(
                text.toString(),
                textBounds.left,
                textBounds.top - textPaint.ascent(),
                textPaint
            )
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The rect spans top = height, bottom = 0, so width() is the view width and height() is
        // negative, for example -80 for an 80 px tall view.
        bounds = Rect(0, height, width, 0)
        // Subpixel and anti-alias flags are added to the view's own paint flags.
        textPaint.setFlags(paintFlags or Paint.SUBPIXEL_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG)
        textPaint.textSize = textSize
        textPaint.textAlign = Paint.Align.CENTER
        textBounds = RectF(bounds)
        // right and bottom now hold the text width and the line height, not view edges.
        textBounds.right = textPaint.measureText(text, 0, text.length)
        textBounds.bottom = textPaint.descent() - textPaint.ascent()
        textBounds.left += bounds.width() / 2.0f
        // Example: with height 80 and a line height of 30, top = 80 + (-80 - 30) / 2 = 25, so the
        // line fills 25 to 55 and is centred; a width of 200 gives left = 100.
        textBounds.top += (bounds.height() - textBounds.bottom) / 2.0f
    }
}
