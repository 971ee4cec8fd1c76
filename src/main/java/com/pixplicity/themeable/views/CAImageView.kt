/*
 * Shows a themed icon in an image view, loading a URL through Glide or falling back to a drawable
 * resource. The ThemeConfiguration built from the attributes is stored and re-applied on each
 * theme change while the view is attached, and whenever setIcon replaces the icon.
 */
package com.pixplicity.themeable.views

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import app.theme.Styleables
import app.theme.ThemeChangeListener
import app.theme.ThemeConfiguration
import app.theme.ThemeIcon
import app.theme.ThemeImage
import app.theme.ThemeManager
import app.theme.loading.IconLoadListener

class CAImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatImageView(context, attrs, defStyle), ThemeChangeListener {

    private val themeConfig: ThemeConfiguration

    init {
        if (isInEditMode) {
            ThemeManager.create()
        }
        val manager = ThemeManager.getInstance()
        themeConfig = manager.fromAttributes(context, Styleables.CAImageView, color = 0, icon = 1, attrs = attrs)
        applyConfiguration(themeConfig)
    }

    private fun setImageTint(iconColor: Int?) {
        // A null color leaves the current tint untouched rather than clearing it.
        if (iconColor != null) {
            setImageTintList(ColorStateList.valueOf(iconColor))
        }
    }

    override fun onChanged() {
        applyConfiguration(themeConfig)
    }

    fun applyConfiguration(configuration: ThemeConfiguration) {
        val manager = ThemeManager.getInstance()
        // If the manager resolves no icon, nothing changes and the view keeps its current image.
        manager.getIcon(configuration)?.also { icon: ThemeImage ->
            val url = icon.url
            if (url != null) {
                var builder = Glide.with(this@CAImageView).load(url)
                // Center-crop and fit-center get the matching Glide transform plus a cross-fade,
                // with no placeholder. Every other scale type keeps Glide's default handling but
                // shows the resource icon as the placeholder and error image.
                if (scaleType == ImageView.ScaleType.CENTER_CROP) {
                    builder = builder.centerCrop().transition(DrawableTransitionOptions.withCrossFade())
                } else if (scaleType == ImageView.ScaleType.FIT_CENTER) {
                    builder = builder.fitCenter().transition(DrawableTransitionOptions.withCrossFade())
                } else {
                    icon.iconRes?.takeIf { it != 0 }?.also { iconRes ->
                        builder = builder
                            .placeholder(iconRes)
                            .error(iconRes)
                    }
                }
                builder.listener(IconLoadListener(this@CAImageView, null))
                    .into(this@CAImageView)
            } else {
                icon.iconRes?.takeIf { it != 0 }?.also { iconRes ->
                    setImageResource(iconRes)
                    applyImageTint(this@CAImageView, null)
                }
            }
            // Redraw is requested only when an icon was resolved.
            invalidate()
        }
    }

    companion object {
        @JvmStatic
        fun applyImageTint(view: CAImageView, iconColor: Int?) {
            view.setImageTint(iconColor)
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

    fun setIcon(icon: ThemeIcon) {
        // This changes the stored configuration itself, so later theme changes keep using the new
        // icon.
        themeConfig.icon = icon
        applyConfiguration(themeConfig)
    }
}
