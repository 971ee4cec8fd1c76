/*
 * An image view whose height is derived from its measured width and a width-to-height ratio.
 */
package com.evveno.android.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class RatioImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs, 0) {

    var ratio: Float? = null
        set(value) {
            // A null or zero ratio is not stored: the field keeps its previous value, and only
            // adjustViewBounds is turned on.
            if (value == null || value == 0f) {
                adjustViewBounds = true
            } else {
                field = value
            }
            requestLayout()
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        ratio?.let {
            val width = MeasureSpec.getSize(widthMeasureSpec)
            // Height is the width divided by the ratio, truncated; for example, width 900 and
            // ratio 1.5 give 600. The height spec is not consulted.
            setMeasuredDimension(width, (width / it).toInt())
        } ?: super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
