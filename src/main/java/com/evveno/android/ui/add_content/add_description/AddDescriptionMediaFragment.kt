/*
 * Lets the user write a caption and, for photo or video content, attach media from the gallery or
 * the camera, keeping the results in an activity-scoped shared view model. onViewCreated copies
 * the navigation arguments into that view model, sets the picker's MIME type and shows or hides
 * the media controls by content type. The add-media button either opens the picker or first
 * requests permissions, after which onRequestPermissionsResult opens it. openMediaPicker builds a
 * chooser from a gallery intent and, when allowed, a camera intent writing to a temp file.
 * onActivityResult shows the returned media and, for full-size camera photos, re-saves a
 * downsampled copy through saveBitmap.
 */
package com.evveno.android.ui.add_content.add_description

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.MediaController
import android.widget.VideoView

import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import androidx.fragment.app.activityViewModels
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import com.bumptech.glide.Glide
import com.evveno.android.model.ContentType
import com.evveno.android.model.appmodel.ColorBuilder
import com.evveno.android.ui.BaseFragment
import com.google.android.material.snackbar.Snackbar
import com.pixplicity.themeable.ColorType
import com.pixplicity.themeable.views.CAButton
import com.pixplicity.themeable.views.CAEditText
import com.pixplicity.themeable.views.CAImageButton
import com.pixplicity.themeable.views.CATextView

import app.repository.ViewUtils
import feature.addcontent.AddContentSharedViewModel
import app.ui.addcontent.description.AddDescriptionImageTarget
import app.ui.addcontent.description.AddDescriptionMediaFragmentArgs
import app.ui.addcontent.description.correctOrientation
import app.ui.addcontent.description.createCaptureIntent
import app.ui.addcontent.description.hasCamera
import app.ui.addcontent.description.hasCameraPermissions
import app.ui.addcontent.description.isPermanentlyDenied
import app.ui.addcontent.description.PERMISSIONS

import edson.alvarez.R

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AddDescriptionMediaFragment : BaseFragment(R.layout.fragment_add_description) {

    private val navArgs by navArgs<AddDescriptionMediaFragmentArgs>()
    /**
     * Scoped to the activity, so caption, fileUri, tempFile and contentType outlive this fragment
     * and reach the next screen.
     */
    val viewModel by activityViewModels<AddContentSharedViewModel>()
    /**
     * The type of this single instance is set in onViewCreated, so openMediaPicker relies on that
     * having run first.
     */
    private val pickIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
    /**
     * Persists across picker openings; the last element becomes the chooser's main intent and the
     * rest become its initial intents.
     */
    private val pickerIntents = mutableListOf<Intent>()

    /**
     * Overwrites viewModel.tempFile with the bitmap as quality-90 JPEG; a null tempFile throws
     * inside the try and yields false, while an exception from close in finally propagates to the
     * caller.
     */
    @Throws(IOException::class)
    fun saveBitmap(bitmap: Bitmap?): Boolean {
        var out: FileOutputStream? = null
        try {
            out = FileOutputStream(viewModel.tempFile!!)
            bitmap?.compress(Bitmap.CompressFormat.JPEG, 90, out)
        } catch (e: Exception) {
            Log.e("resave", "Saving rotated bitmap failed", e)
            return false
        } finally {
            out?.close()
        }
        return true
    }

    private fun openMediaPicker() {
        // Keeps the gallery intent from being added twice when the picker is reopened.
        if (pickerIntents.contains(pickIntent).not()) {
            pickerIntents.add(pickIntent)
        }
        activity?.let {
            // The camera option is offered only with a camera present, permission not permanently
            // denied, and permission currently granted.
            if (it.hasCamera() && !it.isPermanentlyDenied()) {
                if (context!!.hasCameraPermissions() &&
                    pickerIntents.contains(createCaptureIntent(viewModel.contentType)).not()) {

                    pickerIntents.add(createCaptureIntent(viewModel.contentType).apply {
                        // A temp file is prepared only when some app can handle the capture
                        // intent; otherwise the intent is added without an output target.
                        resolveActivity(activity!!.packageManager)?.also {
                            val tempFile = activity!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.let {
                                // The file name is a timestamp with an extension matching the
                                // content type.
                                val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
                                if (viewModel.contentType == ContentType.VIDEO)
                                    File(it, "${timeStamp}.mp4")
                                else
                                    File(it, "${timeStamp}.jpg")
                            }

                            tempFile?.also {
                                // FileProvider requires this authority to match a provider
                                // declared for it.
                                val uri = FileProvider.getUriForFile(activity!!, "com.example.app.files", it)
                                // Kept in the view model so onActivityResult can find the
                                // full-size capture when the result carries no Uri.
                                viewModel.fileUri = uri
                                viewModel.tempFile = it
                                putExtra(MediaStore.EXTRA_OUTPUT, uri)
                                // Lets the camera app write into the content Uri it is given.
                                addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                            }

                            // With no external pictures directory there is nowhere to save, so the
                            // user is told and the capture intent is dropped.
                            if (tempFile == null) {
                                Snackbar.make(requireView().findViewById<ConstraintLayout>(R.id.container), R.string.add_new_photo_file_error, Snackbar.LENGTH_SHORT).show()
                                pickerIntents.remove(createCaptureIntent(viewModel.contentType))
                            }
                        }
                    })
                }
            }
        }

        // For example, with [pick, capture] the capture intent becomes the chooser's target and
        // pick is listed alongside it; removeAt shrinks the list, which is why later calls re-add
        // the gallery intent.
        if (pickerIntents.size > 0) {
            startActivityForResult(
                Intent.createChooser(pickerIntents.removeAt(pickerIntents.size - 1), getString(R.string.dialog_title_app_picker)).apply {
                    putExtra(Intent.EXTRA_INITIAL_INTENTS, pickerIntents.toTypedArray())
                }, PICK_IMAGE_INTENT
            )
        }
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Branches in order: a returned Uri means a picked item, a "data" extra means a camera
        // thumbnail, no stored fileUri is an error, and otherwise the full-size capture sits in
        // tempFile.
        if (requestCode == PICK_IMAGE_INTENT) {
            if (resultCode == Activity.RESULT_OK) {
                val uri = data?.data
                if (uri != null) {
                    context?.let { context ->
                        if(viewModel.contentType == ContentType.PHOTO){
                            viewModel.fileUri = uri
                            Glide.with(this).asBitmap().load(uri).into(AddDescriptionImageTarget(this))
                            ViewUtils.hide(requireView().findViewById(R.id.videoView))
                        }else{
                            ViewUtils.show(requireView().findViewById(R.id.videoView))
                            viewModel.fileUri = uri
                            requireView().findViewById<ImageView>(R.id.backgroundView).visibility = View.INVISIBLE
                            requireView().findViewById<VideoView>(R.id.videoView).let {
                                it.setMediaController(MediaController(context))
                                it.setVideoURI(uri)
                                it.start()
                            }
                        }
                    }
                } else if (data?.extras?.get("data") != null) {
                    // The thumbnail is only displayed; fileUri and tempFile are left unchanged.
                    val bitmap = data.extras!!.get("data") as Bitmap
                    context?.let {
                        Glide.with(it).asBitmap().load(bitmap).into(requireView().findViewById<ImageView>(R.id.backgroundView))
                    }
                } else if (viewModel.fileUri == null) {
                    Snackbar.make(requireView().findViewById<ConstraintLayout>(R.id.container), R.string.add_new_photo_error, Snackbar.LENGTH_SHORT).show()
                } else {
                    viewModel.tempFile?.let { tempFile ->
                        val options = BitmapFactory.Options().apply {
                            // Decodes only the dimensions, without allocating pixels, to pick a
                            // sample size.
                            inJustDecodeBounds = true
                        }
                        BitmapFactory.decodeFile(tempFile.absolutePath, options)

                        val targetW = options.outWidth
                        val targetH = options.outHeight

                        // Example: a 5000×4000 capture passes the check at 1 (2500 and 2000 are
                        // both over 1600) and fails it at 2 (1250), so it is decoded at half size,
                        // 2500×2000.
                        var scaleFactor = 1

                        // Largest power-of-two sample size that keeps both sides above 1600 px
                        while (targetW / (scaleFactor * 2) > 1600 &&
                            targetH / (scaleFactor * 2) > 1600) {
                            scaleFactor *= 2
                        }

                        val resizeOpts = BitmapFactory.Options().apply {
                            inJustDecodeBounds = false
                            inSampleSize = scaleFactor
                        }

                        // The preview loads the file directly, independent of the downsampled
                        // decode below.
                        Glide.with(this).load(tempFile)
                            .into(requireView().findViewById<ImageView>(R.id.backgroundView))

                        // The downsampled bitmap goes through correctOrientation and is written
                        // back over tempFile; the decoded bitmap is recycled after saving.
                        BitmapFactory.decodeFile(tempFile.absolutePath, resizeOpts)?.let { bitmap ->
                            viewModel.fileUri?.let {
                                saveBitmap(context!!.correctOrientation(bitmap, viewModel.tempFile!!))
                                bitmap.recycle()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the picker whatever the grant result; openMediaPicker checks permission again, so a
     * denial leaves only the gallery option.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == REQUEST_PERMISSIONS_CODE) {
            openMediaPicker()
        }

        // The super call runs after the picker has been started.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setBackgroundColor(ColorBuilder.getColor(ColorType.COLOR_A))
        configureToolbar(backButtonVisible = true, isFadeEnabled = false, title = navArgs.contentType.toString())

        // Stored before any picking so the capture file extension and later screens use this
        // content type.
        viewModel.userId = navArgs.userId
        viewModel.contentType = navArgs.contentType

        // Both MIME types come from string resources and are set on the shared gallery intent.
        if (navArgs.contentType == ContentType.VIDEO) pickIntent.type = activity?.getString(R.string.video_content_type)
        else pickIntent.type = activity?.getString(R.string.image_content_type)

        requireView().findViewById<ImageView>(R.id.backgroundView).drawable.setTint(ColorBuilder.getColor(ColorType.TEXT))
        val contentType = navArgs.contentType
        // Restores the caption when the user comes back from a later screen.
        requireView().findViewById<CAEditText>(R.id.et_text).setText(viewModel.caption)

        // Links and plain text get no media controls; photos and videos show the preview and add
        // button.
        when (contentType) {
            ContentType.LINK -> {
                ViewUtils.hide(requireView().findViewById(R.id.backgroundView))
                ViewUtils.hide(requireView().findViewById(R.id.bt_add_media))
                requireView().findViewById<CATextView>(R.id.tv_write_post_description).text = getString(R.string.add_new_write_post)
            }
            ContentType.PHOTO,
            ContentType.VIDEO -> {
                ViewUtils.show(requireView().findViewById(R.id.backgroundView))
                ViewUtils.show(requireView().findViewById(R.id.bt_add_media))
                requireView().findViewById<CATextView>(R.id.tv_write_post_description).text = getString(R.string.add_new_write_description)
            }
            ContentType.TEXT -> {
                ViewUtils.hide(requireView().findViewById(R.id.backgroundView))
                ViewUtils.hide(requireView().findViewById(R.id.bt_add_media))
                requireView().findViewById<CATextView>(R.id.tv_write_post_description).text = getString(R.string.add_new_write_description)
            }
        }

        requireView().findViewById<CAImageButton>(R.id.bt_add_media).setOnClickListener {
            // Opens the picker directly when permission is held, otherwise asks for PERMISSIONS
            // and continues from onRequestPermissionsResult.
            if (context!!.hasCameraPermissions()) {
                openMediaPicker()
            } else {
                requestPermissions(PERMISSIONS, REQUEST_PERMISSIONS_CODE)
            }
        }

        requireView().findViewById<CAButton>(R.id.bt_next).setOnClickListener {
            // The caption is saved into the shared view model before navigating so the next screen
            // can read it.
            viewModel.caption = requireView().findViewById<AppCompatEditText>(R.id.et_text).text.toString()
            findNavController().navigate(ActionOnlyNavDirections(R.id.toSelectContentMenuFragment))
        }
    }

    companion object {
        /**
         * Request codes that tell the permission callback and the picker result apart from other
         * requests.
         */
        private const val REQUEST_PERMISSIONS_CODE = 1001
        private const val PICK_IMAGE_INTENT = 1002
        private const val zeroIndex = 0
    }
}
