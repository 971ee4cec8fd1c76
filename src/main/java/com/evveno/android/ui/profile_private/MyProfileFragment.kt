/*
 * Shows a user profile screen, lets the user switch between profile, conversations and edit views,
 * and lets them pick or capture a new profile picture that is saved and uploaded. Profile data
 * comes either from the navigation arguments or from a fetch, and bindProfile fills the views with
 * it when profileRefreshResult reports SUCCESS. For the picture, launchPhotoPicker opens a chooser
 * and onActivityResult writes the chosen or captured image into avatarFile and calls uploadPhoto;
 * the photoResult observer then triggers a new fetch. avatarFile lives on an activity-scoped view
 * model and links the picker, the result handler and bindProfile. shownTab and myProfile are saved
 * with the instance state and replayed in onViewCreated, which runs before onActivityCreated.
 */
package com.evveno.android.ui.profile_private

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Parcelable
import android.provider.MediaStore
import android.util.Log
import android.view.View
import androidx.core.content.FileProvider
import androidx.fragment.app.activityViewModels
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.evveno.android.data.common.Resource.Status
import app.repository.ViewUtils.formatTime
import app.repository.ViewUtils.hide
import app.repository.loadBitmap
import app.repository.toLocalDateTime
import app.repository.saveBitmapAsJpeg
import app.repository.setAdjustPan
import app.repository.ViewUtils.show
import app.ui.addcontent.description.PERMISSIONS
import app.ui.addcontent.description.correctOrientation
import app.ui.addcontent.description.createCaptureIntent
import app.ui.addcontent.description.hasCamera
import app.ui.addcontent.description.hasCameraPermissions
import app.ui.addcontent.description.isPermanentlyDenied
import app.profile.conversations.nav.ConversationsFragmentArgs
import app.myprofile.MyProfileFragmentArgs
import app.myprofile.MyProfileViewModel
import app.profilepicture.ProfilePictureViewModel
import app.ui2.BooleanLiveData
import app.ui2.ConsumableValue
import app.ui2.FlagLiveData
import com.evveno.android.utils.glide.GlideRequests
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.evveno.android.model.ContentType
import com.evveno.android.model.Profile
import com.evveno.android.model.UserRole
import com.evveno.android.ui.BaseFragment
import com.evveno.android.ui.profile_conversations.ConversationsFragment
import com.google.android.material.snackbar.Snackbar
import edson.alvarez.R
import kotlinx.android.synthetic.main.my_profile_fragment.*
import org.koin.android.ext.android.inject
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.min

/**
 * Reads layout views through synthetic properties, and uses repository for the messaging flag, the
 * current user id and the preferences.
 */
class MyProfileFragment : BaseFragment(R.layout.my_profile_fragment) {

    companion object {
        /**
         * Request code for the chooser; onActivityResult ignores every other code and every result
         * other than RESULT_OK.
         */
        private const val RESULT_APP_PICKER = 1002
        /**
         * Request code for the camera permission request; onRequestPermissionsResult matches on
         * it.
         */
        private const val CA_PERMISSIONS_REQUEST = 1001
        /**
         * Bundle key for shownTab, whichever tab it holds, not only the conversations tab.
         */
        private const val STATE_SHOWING_CHAT = "state_showing_chat"
        private const val STATE_PROFILE = "state_profile"
        /**
         * The default tab. onViewCreated replays no click for it because the details view is
         * already visible.
         */
        private const val STATE_SHOWING_PROFILE = 1
    }

    /**
     * Injected flag that logout sets to true; whatever observes it handles the sign-out.
     */
    private val sessionLost: BooleanLiveData by inject()
    /**
     * Activity-scoped, like the view model below, so its state outlives this fragment's view while
     * another app, such as the camera, is in front.
     */
    private val profileViewModel: ProfilePictureViewModel by activityViewModels()
    private val myProfileViewModel: MyProfileViewModel by activityViewModels()
    /**
     * Injected flag posted true after each successful photo upload.
     */
    private val profilePhotoUploaded: FlagLiveData by inject()
    private val navArgs: MyProfileFragmentArgs by navArgs()
    /**
     * Set by bindProfile or restored from saved state; the tab listeners and the loading observer
     * read it, so they throw UninitializedPropertyAccessException if they run before either.
     */
    private lateinit var myProfile: Profile
    /**
     * Kept across picker launches; each launch removes the last entry to use as the chooser target
     * and passes the rest as extra initial choices.
     */
    private val pickerIntents = arrayListOf<Intent>()
    /**
     * Gallery pick intent; launchPhotoPicker adds it back whenever it was consumed as the chooser
     * target.
     */
    private val pickImageIntent =
        Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)

    /**
     * Saved in onSaveInstanceState and replayed by a simulated tab click in onViewCreated.
     */
    private var shownTab = STATE_SHOWING_PROFILE // 0 = Conversations, 1 = Profile, 2 = Edit

    /**
     * Configures the toolbar, chooses between fetching and binding the profile, and registers
     * every view model observer against the view lifecycle.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val title = getString(R.string.window_title_profile)
        configureToolbar(
            isToolBarShown = false,
            requiresBackButton = true,
            title = title
        )
        setAdjustPan(activity)

        // Fetch the latest profile unless a profile was passed and no new picture is pending; a
        // recreated view (saved state) keeps the file, as a capture into it may still be pending
        if (navArgs.profile == null || myProfileViewModel.avatarFile!=null) {
            if (savedInstanceState == null) myProfileViewModel.avatarFile = null
            myProfileViewModel.setRefreshing(true)
            profileViewModel.fetchProfile()
        } else {
            // The else branch is reached only when navArgs.profile is non-null, which is what the
            // !! relies on.
            bindProfile(navArgs.profile!!)
        }

        // Hide chat button if not enabled
        if (!repository.isMessagingEnabled)
            hide(tabs_container)

        // Acts only when take() returns non-null, then shows or hides detailsView according to the
        // event's value.
        myProfileViewModel.refreshTrigger.observe(viewLifecycleOwner, { event: ConsumableValue<Boolean> ->
            event.take()?.let {
                if (event.value) {
                    show(this.detailsView)
                } else {
                    hide(this.detailsView)
                }
            }
        })

        // SUCCESS assumes data is present; LOADING does nothing; ERROR anchors a snackbar to
        // profile_container, looked up through the activity.
        myProfileViewModel.profileRefreshResult.observe(viewLifecycleOwner, { result ->
            result?.let {
                when (result.status) {
                    Status.SUCCESS -> {
                        bindProfile(result.data!!)
                    }
                    Status.LOADING -> {

                    }
                    Status.ERROR -> {
                        Snackbar.make(
                            requireActivity().findViewById(R.id.profile_container),
                            R.string.profile_error_fetching,
                            Snackbar.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        })

        // When the value is true, reloads the current remote picture of myProfile into the image
        // view, replacing any local preview.
        myProfileViewModel.loading.observe(viewLifecycleOwner, { restorePhoto ->
            if (restorePhoto) {
                context?.let {
                    (Glide.with(it) as GlideRequests).load(myProfile).into(iv_profile_image)
                }
            }
        })
        // Only SUCCESS and ERROR are handled; any other status leaves the screen unchanged.
        myProfileViewModel.photoResult.observe(viewLifecycleOwner, { result ->
            result?.status?.let {
                when (it) {
                    Status.SUCCESS -> {
                        Log.d("MyProfileFragment", "onActivityCreated(): success upload")
                        // After a successful upload, the profilePhotoUploaded signal is posted and the profile
                        // is fetched again so the new picture URL gets bound.
                        profilePhotoUploaded.postValue(true)
                        profileViewModel.fetchProfile()
                    }
                    Status.ERROR -> Snackbar.make(
                        profile_container,
                        getString(R.string.profile_error_updating_photo),
                        Snackbar.LENGTH_SHORT
                    )
                        .show()
                }
            }
        })
    }

    /**
     * Handles three outcomes of the chooser: a content URI (gallery), a thumbnail bitmap in the
     * "data" extra, or neither, in which case the camera is expected to have written the full-size
     * photo into avatarFile through EXTRA_OUTPUT.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RESULT_APP_PICKER && resultCode == Activity.RESULT_OK) {
            if (data?.data != null) {
                context?.let {
                    val photo = data.data
                    Glide.with(it)
                        .asBitmap()
                        .load(data.data)
                        .into(iv_profile_image)

                    // The URI is already shown through Glide; here it is decoded and written as
                    // JPEG into avatarFile before the upload, and both steps run only when
                    // avatarFile is set.
                    val bitmap = loadBitmap(photo, activity?.contentResolver)
                    myProfileViewModel.avatarFile?.let { avatar ->
                        bitmap?.let { loaded -> saveBitmapAsJpeg(loaded, avatar) }
                        myProfileViewModel.uploadPhoto()
                    }
                }
            } else {
                // Image from Camera
                val photo = data?.extras?.get("data")
                if (photo != null) {
                    // The thumbnail is saved into avatarFile and uploaded only when a file exists,
                    // but it is displayed in either case.
                    val photoBitmap = photo as Bitmap
                    myProfileViewModel.avatarFile?.let { avatar ->
                        saveBitmapAsJpeg(photoBitmap, avatar)
                        myProfileViewModel.uploadPhoto()
                    }

                    context?.let {
                        Glide.with(it)
                            .asBitmap()
                            .load(photoBitmap)
                            .into(iv_profile_image)

                    }
                } else {
                    // A null avatarFile means no capture target was prepared, so no photo can be
                    // recovered.
                    if (myProfileViewModel.avatarFile == null) {
                        // Neither returned data nor a target file
                        Snackbar.make(
                            profile_container,
                            R.string.add_new_photo_error,
                            Snackbar.LENGTH_SHORT
                        ).show()
                    } else {
                        // Get the dimensions of the View
                        val targetW: Int = targetImageWidth()
                        val targetH: Int = targetImageHeight()

                        // Get the dimensions of the bitmap
                        val bmOptions = BitmapFactory.Options().apply {
                            // With inJustDecodeBounds set, decodeFile only fills outWidth and
                            // outHeight and allocates no pixels.
                            inJustDecodeBounds = true

                            BitmapFactory.decodeFile(myProfileViewModel.avatarFile?.absolutePath, this)

                            val photoW: Int = outWidth
                            val photoH: Int = outHeight

                            // Determine how much to scale down the image; a view not laid out
                            // yet (0 wide or high) leaves the image at full size
                            val scaleFactor: Int = if (targetW > 0 && targetH > 0) min(photoW / targetW, photoH / targetH) else 1

                            // Decode the image file into a Bitmap sized to fill the view
                            inJustDecodeBounds = false
                            // Example: a 4000x3000 photo and a 400x300 view give min(10, 10) = 10;
                            // BitmapFactory rounds inSampleSize down to a power of two, 8, for a
                            // 500x375 preview. A photo smaller than the view gives 0, which the
                            // decoder treats as 1.
                            inSampleSize = scaleFactor
                        }
                        if (myProfileViewModel.avatarFile != null) {
                            // decodeFile returns null for a missing or unreadable file, in which
                            // case neither the preview nor the upload happens; context!! throws if
                            // the fragment is detached.
                            BitmapFactory.decodeFile(myProfileViewModel.avatarFile?.absolutePath, bmOptions)?.also { bitmap ->
                                // show small picture until uploaded result is available
                                iv_profile_image.setImageBitmap(
                                    context!!.correctOrientation(
                                        bitmap,
                                        myProfileViewModel.avatarFile!!
                                    )
                                )

                                myProfileViewModel.uploadPhoto()
                            }
                        }
                    }
                }
            }

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Launches the picker whatever the grant result, because launchPhotoPicker checks the camera
     * permission itself and falls back to the gallery alone when it is denied.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == CA_PERMISSIONS_REQUEST) {
            launchPhotoPicker()
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * myProfile is saved only once initialized, since reading a lateinit property before
     * assignment throws.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.apply {
            putInt(STATE_SHOWING_CHAT, shownTab)
            if (::myProfile.isInitialized) putParcelable(STATE_PROFILE, myProfile)
        }
    }

    /**
     * Wires the tab, logout and picture listeners, then restores the previously shown tab by
     * clicking its button.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bt_logout.setOnClickListener {
            sessionLost.setFlag(true)
        }

        if (repository.isMessagingEnabled) {
            ib_conversations.setOnClickListener {
                // Each tab click pops the current child before replacing it, so these clicks leave
                // at most one child entry on the back stack.
                shownTab = 0
                show(child_container)
                // The parent is shown too, since a visible child_container inside a hidden parent
                // would still not appear.
                show((child_container.parent as View))
                childFragmentManager.popBackStackImmediate()
                childFragmentManager.beginTransaction()
                    .replace(
                        R.id.child_container,
                        ConversationsFragment().apply {
                            // Reads myProfile.id, so myProfile must be set by this point.
                            arguments = ConversationsFragmentArgs(myProfile.id).toBundle()
                        })
                    .addToBackStack(null)
                    .commit()
            }
        }

        ib_edit_profile.setOnClickListener {
            // The edit tab also shows the picture button and passes the profile under the
            // "profile" key.
            shownTab = 2
            show(child_container)
            show((child_container.parent as View))
            show(ib_select_picture)
            childFragmentManager.popBackStackImmediate()
            childFragmentManager.beginTransaction()
                .replace(
                    R.id.child_container,
                    EditProfileFragment().apply {
                        arguments = Bundle().apply { putParcelable("profile", myProfile) }
                    })
                .addToBackStack("edit")
                .commit()
        }

        // Returns to the details view by popping the child entry and hiding its container.
        ib_profile.setOnClickListener {
            shownTab = STATE_SHOWING_PROFILE
            show(detailsView)
            hide(child_container)
            childFragmentManager.popBackStackImmediate()
        }

        // The preference defaults to true, so the picture button works unless it is explicitly
        // turned off.
        if (repository.prefs.getBoolean("profile_picture_enabled", true)) {
            ib_select_picture.setOnClickListener {
                // context!! throws if the fragment is detached when the click arrives.
                if (context!!.hasCameraPermissions()) {
                    launchPhotoPicker()
                } else {
                    requestPermissions(PERMISSIONS, CA_PERMISSIONS_REQUEST)
                }
            }
        }

        // The replayed tab clicks below read myProfile, which bindProfile sets only later.
        savedInstanceState?.getParcelable<Profile>(STATE_PROFILE)?.let { myProfile = it }
        val savedState = savedInstanceState?.getInt(STATE_SHOWING_CHAT, -1)
        // -1 marks a missing key. Example: a saved 2 replays the edit click; with no saved state,
        // shownTab is used, which is 1 on a new fragment but keeps its value when the same
        // fragment instance gets a new view.
        val shouldShow = if (savedState != null && savedState != -1) savedState else shownTab

        when (shouldShow) {
            0 -> ib_conversations.performClick()
            // 1 is profile, shown by default
            2 -> ib_edit_profile.performClick()
        }
    }

    /**
     * Builds the chooser list from the gallery intent and, when a camera is usable, a capture
     * intent with an output file, then starts the chooser for RESULT_APP_PICKER.
     */
    private fun launchPhotoPicker() {
        if (!pickerIntents.contains(pickImageIntent)) pickerIntents.add(pickImageIntent)

        activity?.let {
            // camera option
            if (it.hasCamera() &&
                !it.isPermanentlyDenied() &&
                context!!.hasCameraPermissions()
            ) {
                if (!pickerIntents.contains(createCaptureIntent(ContentType.PHOTO))) {
                    // The capture intent gets EXTRA_OUTPUT pointing at a new file in the app's
                    // external Pictures directory, so the camera returns the full-size photo there
                    // instead of as a thumbnail.
                    createCaptureIntent(ContentType.PHOTO).also { intent ->
                        // Ensure that there's a camera activity to handle the intent
                        intent.resolveActivity(activity!!.packageManager)?.also {
                            // Create the File where the photo should go
                            val storageDir: File? =
                                activity!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                            val photoFile: File? = storageDir?.let {
                                // Names have one-second resolution, so two captures within the
                                // same second map to the same file.
                                val timeStamp: String =
                                    SimpleDateFormat(
                                        "yyyyMMdd_HHmmss",
                                        Locale.getDefault()
                                    ).format(Date())
                                File(it, "$timeStamp.jpg")
                            }
                            photoFile?.also {
                                // getUriForFile throws IllegalArgumentException unless this
                                // authority matches a FileProvider whose paths cover the file.
                                val authority = "sample.fanclub.files"
                                val photoURI: Uri = FileProvider.getUriForFile(
                                    activity!!,
                                    authority,
                                    it
                                )
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                                // Lets the camera app write to the content URI.
                                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                                // onActivityResult later reads this file, and bindProfile skips
                                // the remote picture while it is set.
                                myProfileViewModel.avatarFile = photoFile
                            }

                            // No file could be created: report it and drop the camera option
                            if (photoFile == null) {
                                Snackbar.make(
                                    container,
                                    R.string.add_new_photo_file_error,
                                    Snackbar.LENGTH_SHORT
                                ).show()
                                pickerIntents.remove(createCaptureIntent(ContentType.PHOTO))
                                myProfileViewModel.avatarFile = null
                            }

                        }
                        // The capture intent is added only with an output file to save into.
                        if (myProfileViewModel.avatarFile != null) pickerIntents.add(intent)
                    }
                }
            }
        }

        // Example: with [gallery, capture], capture becomes the chooser target and gallery an
        // initial intent, leaving [gallery]; with only [gallery], it becomes the target and the
        // list empties.
        if (pickerIntents.size > 0) {
            Intent.createChooser(
                pickerIntents.removeAt(pickerIntents.size - 1),
                getString(R.string.dialog_title_app_picker)
            ).apply {
                putExtra(
                    Intent.EXTRA_INITIAL_INTENTS, pickerIntents.toTypedArray<Parcelable>()
                )
                startActivityForResult(this,
                    RESULT_APP_PICKER
                )
            }
        }

    }

    /**
     * Stores the profile and fills the screen. While avatarFile is set, the remote picture is not
     * loaded, so a local preview or pending upload is not replaced by the older picture.
     */
    private fun bindProfile(profile: Profile) {
        myProfile = profile
        if (repository.prefs.getBoolean("profile_picture_enabled", true)) {
            if (myProfileViewModel.avatarFile == null) {
                context?.let {
                    (Glide.with(it) as GlideRequests)
                        .load(profile)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(iv_profile_image)
                }
            }
        } else {
            hide(iv_profile_image)
            hide(ib_select_picture)
        }

        tv_user_name.text = profile.fullname
        if (profile.role.isAdmin()) {
            // The padding is in pixels and separates the name from the admin icon drawn at its
            // end.
            tv_user_name.compoundDrawablePadding = 10
            tv_user_name.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                R.drawable.ic_admin,
                0
            )
        }

        tv_user_handle.text = profile.username

        tv_super_fan_since_date.text =
            formatTime(
                profile.createdAt.toLocalDateTime(),
                resources
            )
        tv_comment_count.text = profile.commentsCount.toString()
        tv_likes_on_comments_count.text = profile.likesOnComments.toString()

        tv_super_fan_since.text =
            getString(R.string.role_since, getString(profile.role.prettyName))


        // The bio appears only on the user's own profile, with a placeholder when blank; tapping
        // it opens the edit tab.
        if(profile.id == repository.userId) {
            tv_user_bio.text =
                if (profile.description.isNotBlank()) profile.description else getString(R.string.no_profile_bio_mine)
            tv_user_bio.setOnClickListener {
                ib_edit_profile.performClick()
            }
        } else hide(tv_user_bio)

        // Only ADMIN and CREATOR1 roles see the stats button, which navigates to the graphs
        // screen.
        if (profile.role == UserRole.ADMIN || profile.role == UserRole.CREATOR1) {
            show(space_stats)
            show(ib_stats)
            ib_stats.setOnClickListener {
                findNavController().navigate(ActionOnlyNavDirections(R.id.action_myProfileFragment_to_graphsFragment))
            }
        }
    }

    /**
     * Returns 0 before the view is laid out; the caller then skips downsampling.
     */
    private fun targetImageHeight(): Int {
        return iv_profile_image.height
    }

    private fun targetImageWidth(): Int {
        return iv_profile_image.width
    }

}
