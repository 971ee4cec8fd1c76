/*
 * A Glide target that runs once a bitmap has loaded. It shows the bitmap in the fragment's
 * backgroundView, creates a new temp file in the cache directory, stores that file on the
 * fragment's view model and then passes the bitmap to the fragment's saveBitmap.
 */
package app.ui.addcontent.description

import android.graphics.Bitmap
import android.widget.ImageView
import com.evveno.android.ui.add_content.add_description.AddDescriptionMediaFragment
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import edson.alvarez.R
import java.io.File

class AddDescriptionImageTarget(val fragment: AddDescriptionMediaFragment) :
    SimpleTarget<Bitmap>() {

    override fun onResourceReady(
        resource: Bitmap,
        transition: Transition<in Bitmap>?
    ) {
        fragment.requireView().findViewById<ImageView>(R.id.backgroundView).setImageBitmap(resource)

        val context = fragment.requireContext()
        val file = File.createTempFile("upload", ".jpg", context.cacheDir)
        fragment.viewModel.tempFile = file
        fragment.saveBitmap(resource)
    }
}
