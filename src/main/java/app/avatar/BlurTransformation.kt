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
class BlurTransformation(context: Context, @Px private val radius: Float) : BitmapTransformation() {

    private val renderScript: RenderScript = RenderScript.create(context)

    /**
     * Change the digest if you change the transformation
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The key holds the radius, so instances share disk-cache entries only for the same radius.
        messageDigest.update("blur transformation $radius".toByteArray())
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
        var iterations = radius
        // With iterations starting at the radius, each pass takes up to 25 of it until none is
        // left; a radius of 25 or less runs once.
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
        inputAllocation.destroy()
        outputAllocation.destroy()
        scriptIntrinsicBlur.destroy()
        return mutableToBlur
    }
}
