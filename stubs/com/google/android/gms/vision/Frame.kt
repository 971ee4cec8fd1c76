// Stand-in for Mobile Vision's Frame (play-services-vision is not served here): an image handed to a detector.
package com.google.android.gms.vision

import android.graphics.Bitmap

class Frame private constructor(val bitmap: Bitmap?) {
    class Builder {
        private var bitmap: Bitmap? = null
        fun setBitmap(image: Bitmap): Builder = apply { bitmap = image }
        /**
         * Without a bitmap this stub builds an empty frame, where Mobile Vision throws.
         */
        fun build(): Frame = Frame(bitmap)
    }
}
