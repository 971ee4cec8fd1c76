/*
 * Draws an image button whose background is painted by hand as a filled rectangle or oval with an
 * optional outline. Its icon comes from a remote URL through Glide or from a drawable resource.
 * init reads shape, alpha, stroke width and icon size from the attributes, then builds and applies
 * the ThemeConfiguration; onChanged and setIcon re-run the same resolution. applyConfiguration
 * sets the fill and stroke colors, then either retints the current image or hands the resolved
 * icon to loadIcon. onSizeChanged stores the bounds that onDraw fills.
 */
package com.pixplicity.themeable.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.R
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.graphics.ColorUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.pixplicity.themeable.ColorType
import app.theme.Styleables
import app.theme.ThemeChangeListener
import app.theme.ThemeConfiguration
import app.theme.ThemeIcon
import app.theme.ThemeImage
import app.theme.ThemeManager

class CAImageButton(
    context: Context,
    attrs: AttributeSet?
) : AppCompatImageButton(context, attrs, R.attr.imageButtonStyle), ThemeChangeListener {

    private val themeConfig: ThemeConfiguration

    private val fillPaint: Paint
    private val strokePaint: Paint
    private var bounds: Rect = Rect(0, 0, 0, 0)
    private var boundsF: RectF = RectF(bounds)

    private val circle: Boolean
    /**
     * Scales only the background fill's alpha, not the icon's: 0.5 gives alpha 127.
     */
    private val iconAlpha: Float
    /**
     * Square target size for remote icons; init assigns it from the attribute, defaulting to 0.
     */
    private var iconSize: Int? = null

    init {
        fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        fillPaint.style = Paint.Style.FILL
        fillPaint.color = Color.TRANSPARENT
        strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeWidth = 0f
        if (isInEditMode) {
            ThemeManager.create()
        }
        // The platform background is cleared because onDraw paints the fill and outline itself.
        background = null
        // The typed array is recycled in finally, so it is released even if a read throws.
        context.theme.obtainStyledAttributes(attrs, Styleables.CAImageButton, 0, 0).apply {
            try {
                circle = getBoolean(7, false)
                iconAlpha = getFloat(0, 1f)
                strokePaint.strokeWidth = getDimension(1, 0f)
                iconSize = getDimensionPixelSize(6, 0)
            } finally {
                recycle()
            }
        }
        themeConfig = ThemeManager
            .getInstance()
            .fromAttributes(context, Styleables.CAImageButton,
                textStyle = 3,
                color = 4,
                backgroundColor = 2,
                icon = 5,
                attrs = attrs
            )
        applyConfiguration(themeConfig)
    }

    private fun setImageTint(iconColor: Int?) {
        // There are three cases. Null falls back to the theme's TEXT color, with no change if that
        // is missing too. A nonzero color tints with that color. Exactly 0 clears the tint, so the
        // image shows its own colors.
        if (iconColor == null || iconColor != 0) {
            if (iconColor == null) {
                // Fall back to the theme's text color
                ThemeManager.getInstance().colors[ColorType.TEXT]?.also { color ->
                    setImageTintList(ColorStateList.valueOf(color))
                }
            } else {
                setImageTintList(ColorStateList.valueOf(iconColor))
            }
        } else {
            setImageTintList(null)
        }
    }

    override fun onChanged() {
        applyConfiguration(themeConfig)
    }

    fun applyConfiguration(configuration: ThemeConfiguration) {
        val manager = ThemeManager.getInstance()
        manager.getBackgroundColor(configuration)?.also { backgroundColor ->
            fillPaint.color = ColorUtils.setAlphaComponent(backgroundColor, (255f * iconAlpha).toInt())
        }
        val textColor: Int? = manager.getTextColor(configuration)
        (textColor ?: manager.colors[ColorType.TEXT])?.also { color ->
            strokePaint.color = color
        }
        val icon: ThemeImage? = manager.getIcon(configuration)
        // Without a themed icon, the existing image is only retinted; with one, loadIcon sets the
        // image and decides the tint.
        if (icon == null) {
            setImageTint(textColor)
        } else {
            loadIcon(icon, textColor)
        }
        invalidate()
    }

    fun loadIcon(icon: ThemeImage, tint: Int?) {
        val url = icon.url
        // Remote loading runs only while this button is registered with ThemeManager, which
        // happens between attach and detach. Otherwise, or when there is no URL, the resource icon
        // is shown instead.
        if (url != null && ThemeManager.getInstance().listeners.contains(this)) {
            var builder: RequestBuilder<Drawable> =
                Glide.with(this@CAImageButton)
                    .load(url)
            icon.iconRes?.takeIf { it != 0 }?.also { iconRes ->
                builder = builder
                    .placeholder(iconRes)
                    .error(iconRes)
            }
            iconSize?.also { size ->
                builder = builder.override(size, size)
            }
            // onLoadCleared shows the drawable Glide passes and tints it like a local icon. A
            // loaded remote image has its tint removed, so it keeps its own colors.
            builder.into(object : CustomTarget<Drawable>(100, 100) {
                override fun onLoadCleared(drawable: Drawable?) {
                    setImageDrawable(drawable)
                    applyImageTint(this@CAImageButton, tint)
                }

                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    setImageDrawable(resource)
                    setImageTintList(null)
                }
            })
        } else {
            icon.iconRes?.takeIf { it != 0 }?.also { iconRes ->
                setImageResource(iconRes)
                applyImageTint(this@CAImageButton, tint)
            }
        }
    }

    companion object {
        @JvmStatic
        fun applyImageTint(button: CAImageButton, iconColor: Int?) {
            button.setImageTint(iconColor)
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

    override fun onDraw(canvas: Canvas) {
        // Halving the stroke width insets the outline so the whole stroke lies inside the view: a
        // 4px stroke is centered 2px in and spans 0 to 4px.
        val strokeWidth = strokePaint.strokeWidth / 2
        if (circle) {
            canvas.drawOval(boundsF, fillPaint)
            if (strokeWidth > 0) {
                canvas.drawOval(strokeWidth, strokeWidth, width - strokeWidth, height - strokeWidth, strokePaint)
            }
        } else {
            canvas.drawRect(bounds, fillPaint)
            if (strokeWidth > 0) {
                canvas.drawRect(strokeWidth, strokeWidth, width - strokeWidth, height - strokeWidth, strokePaint)
            }
        }
        // The background shapes are drawn first, so the icon drawn by super.onDraw sits above
        // them.
        super.onDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Recomputed on each size change, so the fill in onDraw matches the current width and
        // height.
        bounds = Rect(0, getHeight(), width, 0)
        boundsF = RectF(bounds)
        val path = Path()
        path.addCircle(w / 2f, h / 2f, h / 2f, Path.Direction.CW)
    }

    fun setIcon(icon: ThemeIcon) {
        themeConfig.icon = icon
        // ThemeIcon.NONE clears the image outright. Other icons go through the manager and are
        // loaded only when it resolves them.
        if (icon === ThemeIcon.NONE) {
            setImageDrawable(null)
        } else {
            val manager = ThemeManager.getInstance()
            val themeIcon: ThemeImage? = manager.getIcon(themeConfig)
            if (themeIcon != null) {
                loadIcon(themeIcon, manager.getTextColor(themeConfig))
            }
        }
    }
}
