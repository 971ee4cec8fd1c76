/*
 * A FrameLayout whose height follows its width through a ratio, capped at a maximum height. It
 * behaves as a plain FrameLayout until both ratio and maxHeight are set.
 */
package com.evveno.android.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import kotlin.math.min

class MaxHeightLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs, 0) {

    var ratio: Float? = null
    var maxHeight: Float? = null

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val r = ratio
        val mh = maxHeight
        if (r == null || mh == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        val width = MeasureSpec.getSize(widthMeasureSpec).toFloat()
        // The incoming height spec is ignored. For example, width 1080 and ratio 1.5 give 720,
        // which maxHeight 600 caps to exactly 600.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(min(mh, width / r).toInt(), MeasureSpec.EXACTLY))
    }
}
