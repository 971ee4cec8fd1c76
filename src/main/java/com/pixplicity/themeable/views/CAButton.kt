/*
 * Themes an AppCompat button from styled attributes: text style, font, text color, background
 * color and icon go into a ThemeConfiguration, while icon size and a bold flag are read
 * separately. applyConfiguration sets the typeface, text color, background and a left compound
 * icon, and it runs at construction and on each onChanged while the view is registered between
 * attach and detach. A disabled button shows a gray derived from its background color. setIcon
 * swaps the icon inside the shared configuration.
 */
package com.pixplicity.themeable.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import app.theme.Styleables
import app.theme.ThemeChangeListener
import app.theme.ThemeConfiguration
import app.theme.ThemeIcon
import app.theme.ThemeImage
import app.theme.ThemeManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import edson.alvarez.R

class CAButton(
        context: Context,
        attrs: AttributeSet?
) : AppCompatButton(context, attrs, R.attr.buttonStyle), ThemeChangeListener {
    /**
     * Creates a ThemeManager in the layout editor before the configuration initializer uses its
     * instance.
     */
    init {
        if (isInEditMode) {
            ThemeManager.create()
        }
    }

    /**
     * Pixel size passed to Glide's override for remote icons.
     */
    private var iconSize: Int? = null
    private var bold: Boolean = false
    /**
     * Grayscale form of the themed background, null until a background color has been resolved; it
     * is shown while the button is disabled.
     */
    private var tintColor: Int? = null

    val configuration = with(context.theme.obtainStyledAttributes(attrs, Styleables.CAButton, 0, 0)) {
        try {
            iconSize = getDimensionPixelSize(7, DEFAULT_VALUE)
            bold = getBoolean(1, false)
        } finally {
            recycle()
        }

        ThemeManager.instance.fromAttributes(
                context, Styleables.CAButton,
                textStyle = 3,
                font = 5,
                color = 4,
                backgroundColor = 2,
                icon = 6,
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
        with(ThemeManager.instance) {
            getTypeface(configuration, bold)?.let {
                typeface = it
                paint.typeface = it
            }
            getTextColor(configuration)?.let {
                setTextColor(it.toInt())
            }
            getBackgroundColor(configuration)?.let {
                val colorOfButton = it.toInt()
                // Luma weights 0.299, 0.587 and 0.114; for example, pure red (255, 0, 0) gives 76,
                // so the disabled gray is rgb(76, 76, 76).
                val gray = (Color.red(colorOfButton) * 0.299 +
                        Color.green(colorOfButton) * 0.587 +
                        Color.blue(colorOfButton) * 0.114).toInt()
                tintColor = Color.rgb(gray, gray, gray)
                if (isEnabled) {
                    setBackgroundColor(colorOfButton)
                } else {
                    setBackgroundColor(tintColor!!)
                }
            }
            getIcon(configuration)?.let {
                // Passes the text color so that local and placeholder icons are tinted to match
                // the text.
                loadIcon(it, getTextColor(configuration))
            }
        }
        // Adds subpixel positioning and antialiasing to whatever flags are already set.
        paintFlags = paintFlags or Paint.SUBPIXEL_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        invalidate()
    }

    /**
     * Shows an icon to the left of the text. A URL is loaded through Glide, with a nonzero
     * resource as placeholder and error image; otherwise a nonzero resource is set directly; with
     * neither, the current drawable is left as it is.
     */
    fun loadIcon(
            icon: ThemeImage,
            textColor: Int?
    ) {
        if (icon.url != null) {
            Glide.with(this)
                .load(icon.url)
                .let { if (icon.iconRes != null && icon.iconRes != 0) it.placeholder(icon.iconRes).error(icon.iconRes) else it }
                .let { iconSize?.let { size -> it.override(size, size) } ?: it }
                .into(object : CustomTarget<Drawable>(100, 100) {
                    // Load start and load failure both go through onLoadCleared, so the
                    // placeholder or error drawable gets the same text-color tint.
                    override fun onLoadStarted(placeholder: Drawable?) = onLoadCleared(placeholder)

                    override fun onLoadFailed(errorDrawable: Drawable?) = onLoadCleared(errorDrawable)

                    override fun onLoadCleared(placeholder: Drawable?) {
                        textColor?.let {
                            TextViewCompat.setCompoundDrawableTintList(
                                this@CAButton,
                                ColorStateList.valueOf(it.toInt())
                            )
                        }
                        setCompoundDrawablesWithIntrinsicBounds(placeholder, null, null, null)
                    }

                    // The tint list is cleared so the downloaded image keeps its own colors.
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        setCompoundDrawablesWithIntrinsicBounds(resource, null, null, null)
                        TextViewCompat.setCompoundDrawableTintList(
                            this@CAButton,
                            null
                        )
                    }
                })
        } else if (icon.iconRes != null && icon.iconRes != 0) {
            val iconDrawable = ContextCompat.getDrawable(context, icon.iconRes)
            textColor?.let {
                TextViewCompat.setCompoundDrawableTintList(
                        this@CAButton,
                        ColorStateList.valueOf(it.toInt())
                )
            }
            setCompoundDrawablesWithIntrinsicBounds(iconDrawable, null, null, null)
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

    public override fun onDraw(canvas: Canvas) {
        // Chooses the background again on each draw, since isEnabled may change after
        // applyConfiguration has run.
        ThemeManager.instance.getBackgroundColor(configuration)?.let {
            val colorOfButton = it.toInt()
            if (isEnabled) {
                setBackgroundColor(colorOfButton)
            } else {
                // The gray tint, or the themed color without a tint.
                tintColor?.let { grayTint ->
                    setBackgroundColor(
                        grayTint
                    )
                } ?: setBackgroundColor(colorOfButton)
            }
        }
        super.onDraw(canvas)
    }

    fun setIcon(icon: ThemeIcon) {
        // Changes the shared configuration, so onChanged keeps this icon on later theme changes.
        configuration.icon = icon
        ThemeManager.instance.let { manager ->
            manager.getIcon(configuration)?.let { icon ->
                loadIcon(icon, manager.getTextColor(configuration))
            }
        }
    }

    companion object {
        /**
         * Default for the icon size attribute, so a missing size becomes 0 rather than null.
         */
        private const val DEFAULT_VALUE = 0
    }
}
