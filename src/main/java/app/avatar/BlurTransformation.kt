package app.avatar

import android.content.Context
import android.graphics.Bitmap
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import androidx.annotation.Px
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Glide bitmap transformation that blurs the image with RenderScript.
 */
class BlurTransformation(context: Context, @Px radius: Float) : BitmapTransformation() {

    private val renderScript: RenderScript = RenderScript.create(context)

    /**
     * Change the digest if you change the transformation
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The key is a constant, so every instance shares the same disk-cache entries.
        messageDigest.update("blur transformation".toByteArray())
    }

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {

        // The copy is mutable ARGB_8888, so the blur can write into it and toTransform stays
        // untouched.
        val mutableToBlur = toTransform.copy(Bitmap.Config.ARGB_8888, true)

        val inputAllocation =
            Allocation.createFromBitmap(
                renderScript,
                mutableToBlur,
                Allocation.MipmapControl.MIPMAP_FULL,
                Allocation.USAGE_SHARED
            )

        // The output allocation has the same type as the input, so copyTo fits the bitmap exactly.
        val outputAllocation = Allocation.createTyped(renderScript, inputAllocation.type)

        // U8_4 matches the four-byte ARGB_8888 pixels.
        val scriptIntrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript))

        // You need to use input allocation as an input and output allocation as an output
        scriptIntrinsicBlur.setInput(inputAllocation)

        // each pass blurs with a radius of at most 25;
        // the blurred output becomes the input of the next pass.
        var iterations = 25f
        // With iterations starting at 25, this runs once: the radius is 25 on the first pass, then
        // iterations reaches 0.
        while (iterations > 0) {
            // set radius accordingly
            scriptIntrinsicBlur.setRadius(Math.min(iterations, 25f))
            // perform blur
            scriptIntrinsicBlur.forEach(outputAllocation)
            // copy the blurred result back to the writable bitmap
            outputAllocation.copyTo(mutableToBlur)

            // the blurred output becomes the next input
            scriptIntrinsicBlur.setInput(outputAllocation)

            iterations -= 25
        }
        return mutableToBlur
    }
}
