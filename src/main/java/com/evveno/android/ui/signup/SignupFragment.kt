/*
 * onViewCreated builds the list of requested fields from the app's auth settings and puts
 * SignupAdapter's pages on a pager that the user cannot swipe, so the Next button is the only way
 * forward. Each press checks the current page through missingField, then moves on or, on the last
 * page, calls submit. submit picks the profile update or the registration call, converts the birth
 * date for the call, and restores it if the call fails. A picture picked through pickImage is
 * copied into the cache and uploaded only after a signed-in user's update succeeds.
 */
package com.evveno.android.ui.signup

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.widget.ViewPager2
import app.repository.ContentRepository
import app.repository.changeDateFormat
import app.repository.hide
import app.repository.observeResource
import app.repository.setOnDebouncedClickListener
import app.repository.show
import app.repository.toResourceLiveData
import app.signup.adapter.SignupAdapter
import app.signup.adapter.SignupView
import com.evveno.android.data.analytics.Analytics
import com.evveno.android.data.api.Api
import com.evveno.android.data.common.Resource
import com.evveno.android.model.Profile
import com.evveno.android.model.appmodel.AppModuleSettings
import com.evveno.android.model.appmodel.ColorBuilder
import com.evveno.android.ui.BaseFragment
import com.pixplicity.themeable.ColorType
import com.pixplicity.themeable.views.CAButton
import edson.alvarez.R
import org.koin.android.ext.android.inject
import java.io.File

/**
 * Signup: the pages of SignupAdapter (page 2 only when the app asks for name, gender or age), each checked before the
 * next; a signed-in user's profile (argument `profile`) is completed with `PATCH user-profile/` and the main feed follows,
 * anyone else is registered with `POST auth/user/register/` and is sent the sign-in mail.
 */
class SignupFragment : BaseFragment(R.layout.signup_fragment), SignupView {

    enum class SignupField { avatar, username, email, fullName, gender, birthDate, country, phone }

    private val contentRepository: ContentRepository by inject()
    private lateinit var adapter: SignupAdapter
    /**
     * The picked picture, copied into the cache by onActivityResult; it is uploaded only after a
     * successful profile update.
     */
    private var avatarFile: File? = null
    /**
     * Read from the arguments on each access; non-null means a signed-in user completing a
     * profile, which selects the update call, the social analytics method and the main-feed
     * destination.
     */
    private val profile: Profile? get() = arguments?.getParcelable("profile")

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setBackgroundColor(ColorBuilder.getColor(ColorType.COLOR_A))
        setToolbarState(false)
        val auth = AppModuleSettings.settings.auth
        // Email is always requested; each other field is added only when its auth setting is on,
        // so missingField never refuses a field the form does not ask for.
        val fields = arrayListOf(SignupField.email).apply {
            if (auth.profilePictures) add(SignupField.avatar)
            if (auth.username) add(SignupField.username)
            if (auth.name) add(SignupField.fullName)
            if (auth.gender) add(SignupField.gender)
            if (auth.age) add(SignupField.birthDate)
            if (auth.country) add(SignupField.country)
            if (auth.phone) add(SignupField.phone)
        }
        adapter = SignupAdapter(requireContext(), auth, fields, this).also { it.profile = profile }
        val pager = view.findViewById<ViewPager2>(R.id.vp_signup)
        // With swiping off, a page can only be left through the Next button, which validates it
        // first.
        pager.isUserInputEnabled = false
        pager.adapter = adapter
        val next = view.findViewById<CAButton>(R.id.bt_next)
        setOnDebouncedClickListener(next) {
            val page = pager.currentItem
            // The page's view type, not its index, selects the checks. A refusal is toasted and
            // the page stays; otherwise the pager advances, or submit runs on the last page. For
            // example, with three pages, Next on page 2 submits.
            missingField(adapter.getItemViewType(page), fields)?.let {
                Toast.makeText(requireContext(), it, Toast.LENGTH_LONG).show()
            } ?: if (page < adapter.itemCount - 1) pager.currentItem = page + 1 else submit(next)
        }
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // The button reads as the submit label on the last page and as Next on every other
            // page.
            override fun onPageSelected(position: Int) =
                next.setText(if (position == adapter.itemCount - 1) R.string.signup_submit else R.string.signup_next)
        })
    }

    /** The refusal for the first required field of this page left empty, or null. */
    private fun missingField(viewType: Int, fields: List<SignupField>): String? {
        val request = adapter.profileRequest
        // A field counts as missing only if it is in the requested list and its value is null or
        // blank; the message puts the field's label into the required-field text.
        fun missing(field: SignupField, value: String?, label: Int) =
            if (field in fields && value.isNullOrBlank()) getString(R.string.signup_error_required, getString(label)) else null
        // View type 0 checks email then username, 1 checks name then birth date, and any other
        // type checks phone; unchecked terms refuse the last kind of page even when phone is not
        // requested.
        return when (viewType) {
            // Only the first gap is reported, so a page with both fields empty names only email.
            0 -> missing(SignupField.email, request.email, R.string.signup_email)
                ?: missing(SignupField.username, request.username, R.string.signup_username)
            1 -> missing(SignupField.fullName, request.fullname, R.string.signup_name)
                ?: missing(SignupField.birthDate, request.birthDate, R.string.signup_birthdate)
            else -> missing(SignupField.phone, request.phone, R.string.signup_phone)
                ?: if (!request.terms) getString(R.string.signup_error_terms) else null
        }
    }

    private fun submit(button: View) {
        val request = adapter.profileRequest
        val shownDate = request.birthDate
        // The date typed in the dd.MM.yyyy pattern goes through changeDateFormat to yyyy-MM-dd,
        // and a blank date becomes null; the shown value is kept in shownDate.
        request.birthDate = shownDate?.takeIf { it.isNotBlank() }?.changeDateFormat("dd.MM.yyyy", "yyyy-MM-dd")
        val signedIn = profile != null
        // Both branches give a resource LiveData, so one observer handles update and registration
        // alike.
        val result = if (signedIn) contentRepository.updateProfile(request)
        else toResourceLiveData(Api.service.registerUser(request))
        val progress = requireView().findViewById<ProgressBar>(R.id.pb_signup)
        // The button stays disabled and the progress bar visible while the call is pending, so a
        // second submit cannot start; both are restored on any final status.
        button.isEnabled = false
        progress.show()
        result.observeResource(viewLifecycleOwner) {
            // Pending emissions are skipped; only the final success or error is acted on.
            if (it.status == Resource.Status.PENDING) return@observeResource
            progress.hide()
            button.isEnabled = true
            if (it.status == Resource.Status.ERROR) {
                // Putting the shown date back means a retry converts the typed value again instead
                // of an already converted one.
                request.birthDate = shownDate
                Toast.makeText(requireContext(), it.message ?: getString(R.string.error_setup), Toast.LENGTH_LONG).show()
                return@observeResource
            }
            // Analytics receives the returned id, or a blank id when the result has none, with the
            // social method for a signed-in user and email otherwise.
            Analytics.signup(firebaseAnalytics, it.data?.id ?: "", if (signedIn) "social" else Analytics.Value.METHOD_EMAIL)
            // Both destinations pop the signup screen off the back stack, so Back does not return
            // to the form.
            val done = NavOptions.Builder().setPopUpTo(R.id.signupFragment, true).build()
            if (signedIn) {
                // The observer is not tied to a lifecycle, so it stays registered after this
                // screen navigates away.
                avatarFile?.let { file -> contentRepository.uploadProfilePhoto(file).observeForever {} }
                findNavController().navigate(R.id.startMainFragment, bundleOf("profile" to it.data), done)
            } else {
                findNavController().navigate(R.id.action_signupFragment_to_loginSuccessFragment, null, done)
            }
        }
    }

    override fun pickImage() {
        @Suppress("DEPRECATION")
        startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), RC_PICK_IMAGE)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // Other request codes, cancelled picks and results without a URI are ignored.
        if (requestCode != RC_PICK_IMAGE || resultCode != Activity.RESULT_OK || uri == null) return
        // Every pick is copied into the same cache file, so a new pick overwrites the previous
        // one.
        val file = File(requireContext().cacheDir, "signup_avatar.jpg")
        requireContext().contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
        avatarFile = file
        adapter.setAvatarFile(file)
    }

    companion object {
        /**
         * Links the picker launched by pickImage to its result in onActivityResult.
         */
        private const val RC_PICK_IMAGE = 2001
    }
}
