/*
 * Stacks two centre-cropped images so a caller can blend from one to the other. The back image is
 * always fully opaque, and the front image's alpha alone sets the blend.
 */
package com.evveno.android.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView

class CrossfadingImageView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs, 0) {
    val backImageView = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
        adjustViewBounds = false
        alpha = 1f
    }
    val frontImageView = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
        adjustViewBounds = false
        alpha = 0f
    }

    init {
        addView(backImageView)
        addView(frontImageView)
        // The front view is already added last; bringing it forward keeps it drawn on top even if
        // children are reordered.
        frontImageView.bringToFront()
    }

    fun setImages(backDrawable: Drawable?, frontDrawable: Drawable?, crossFade: Float) {
        backImageView.setImageDrawable(backDrawable)
        frontImageView.setImageDrawable(frontDrawable)
        // For example, 0 shows only the back image, 0.5 shows an even blend, and 1 covers the back
        // image completely; alpha is meaningful from 0 to 1.
        frontImageView.alpha = crossFade
    }
}
