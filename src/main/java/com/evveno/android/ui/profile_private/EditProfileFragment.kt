/*
 * Lets a signed-in user edit their profile on one screen. It fills the form from a Profile passed
 * in the fragment arguments, shows or hides each field according to the auth settings in
 * AppModuleSettings, and on save validates the input and builds a NewProfileRequest. The request
 * goes to the activity-scoped MyProfileViewModel through updateRequest, uploadPhoto starts the
 * upload, and profileResult reports the outcome back to this screen. The view model's uploading
 * flag is reset before each upload and set after the first success, so one save closes the screen
 * only once. Two switches write notification preferences to AppPreferences, and onStop removes the
 * device token when content notifications are off.
 */
package com.evveno.android.ui.profile_private

import android.app.DatePickerDialog
import android.os.Build
import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.view.autofill.AutofillManager
import android.widget.EditText
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import app.myprofile.DialogShowListener
import app.myprofile.MyProfileViewModel
import app.myprofile.ParentTouchGuard
import app.repository.ViewUtils
import app.theme.ui.ThemedSpinnerAdapter
import app.ui2.AppPreferences
import app.ui2.BooleanLiveData
import app.ui2.ConsumableValue
import com.evveno.android.data.common.Resource
import com.evveno.android.data.api.NewProfileRequest
import com.evveno.android.model.Profile
import com.evveno.android.model.appmodel.AppModuleSettings
import com.evveno.android.model.firestore.FirebaseHelper
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.firestore.FirebaseFirestore
import com.pixplicity.themeable.views.CAButton
import com.pixplicity.themeable.views.CAEditText
import com.pixplicity.themeable.views.CASpinner
import com.pixplicity.themeable.views.CASwitch
import com.pixplicity.themeable.views.CATextView
import edson.alvarez.R
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.koin.android.ext.android.inject

class EditProfileFragment : Fragment(R.layout.edit_profile_fragment) {

    /**
     * Scoped to the activity, so the request, the uploading flag and profileResult are shared with
     * other fragments of the same activity rather than owned by this one.
     */
    private val viewModel: MyProfileViewModel by activityViewModels()
    private val requiredViews: ArrayList<View> = arrayListOf()
    /**
     * Text fields that save rejects when empty or whitespace. Only username and phone are ever
     * added, and the presence of et_phone here also turns on the phone format check.
     */
    private val validatedViews: ArrayList<View> = arrayListOf()
    private val settings by inject<AppPreferences>()
    /**
     * Shared flag; setting it true from the logout button is how this screen signals that the
     * session should end.
     */
    private val sessionLost by inject<BooleanLiveData>()

    /**
     * Holds the date last chosen in the picker. Before API 26 it is also overwritten with the
     * parsed stored birth date each time the dialog opens.
     */
    private var birthDateCalendar = Calendar.getInstance()

    /**
     * Copies the picked day into birthDateCalendar and writes it to the birth date field as
     * dd.MM.yyyy. The dialog's month and Calendar.MONTH are both zero-based, so no adjustment is
     * needed: 15 March 2000 arrives as 2000, 2, 15 and shows as 15.03.2000.
     */
    private val dateSetListener =
        DatePickerDialog.OnDateSetListener { datepicker, y, m, d ->
            birthDateCalendar.set(Calendar.YEAR, y)
            birthDateCalendar.set(Calendar.MONTH, m)
            birthDateCalendar.set(Calendar.DAY_OF_MONTH, d)
            val df = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
            view!!.findViewById<CAEditText>(R.id.et_birthdate)
                .setText(df.format(birthDateCalendar.time))
        }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity?.let { ViewUtils.hideKeyboard(it) }

        val profile = arguments?.getParcelable<Profile>("profile")
        // The screen cannot work without a Profile under the "profile" argument; require throws
        // IllegalArgumentException when it is absent, before any view is filled.
        require(profile != null)

        // Both spinners list their string arrays in resource order, so a stored value is matched
        // back to a position below by exact string equality.
        view!!.findViewById<CASpinner>(R.id.sp_gender).setCASpinnerAdapter(
            ThemedSpinnerAdapter(
                requireContext(),
                R.layout.li_spinner,
                resources.getStringArray(R.array.genders),
                null
            )
        )

        view!!.findViewById<CASpinner>(R.id.sp_country).setCASpinnerAdapter(
            ThemedSpinnerAdapter(
                requireContext(),
                R.layout.li_spinner,
                resources.getStringArray(R.array.countries),
                null
            )
        )
        // The email is shown but cannot be edited; it is still copied into the request and must
        // pass the email check on save.
        view!!.findViewById<CAEditText>(R.id.et_email).isEnabled = false
        view!!.findViewById<CAEditText>(R.id.et_bio).setText(profile.description)
        view!!.findViewById<CAEditText>(R.id.et_bio)
            .setOnTouchListener(ParentTouchGuard)
        view!!.findViewById<CAEditText>(R.id.et_email).setText(profile.email)
        view!!.findViewById<CAEditText>(R.id.et_username).setText(profile.username)
        view!!.findViewById<CAEditText>(R.id.et_name).setText(profile.fullname)

        // Country selection stays at position 0 when the profile has no country. Otherwise it
        // takes the exact match, and a stored country missing from the array falls back to
        // default_country, or stays at 0 if that string is not in the array either.
        view!!.findViewById<CASpinner>(R.id.sp_country).setSelection(0)
        if (profile.country != null) {
            val countries = resources.getStringArray(R.array.countries)
            val index = countries.indexOf(profile.country)
            if (index >= 0) {
                view!!.findViewById<CASpinner>(R.id.sp_country).setSelection(index)
            } else {
                val defIndex = countries.indexOf(getString(R.string.default_country))
                if (defIndex >= 0) {
                    view!!.findViewById<CASpinner>(R.id.sp_country).setSelection(defIndex)
                }
            }
        }

        // Gender has no fallback: a null or unknown stored gender leaves position 0 selected, and
        // that entry is what save sends when the spinner is visible.
        view!!.findViewById<CASpinner>(R.id.sp_gender).setSelection(0)

        if (profile.gender != null) {
            val genders = resources.getStringArray(R.array.genders)
            val index = genders.indexOf(profile.gender)
            if (index >= 0) {
                view!!.findViewById<CASpinner>(R.id.sp_gender).setSelection(index)
            }
        }

        // Stored dates are yyyy-MM-dd and shown as dd.MM.yyyy, so 2000-03-15 becomes 15.03.2000.
        // With no stored date the field keeps its layout content.
        if (profile.birthDate != null) {
            view!!.findViewById<CAEditText>(R.id.et_birthdate).setText(
                ViewUtils.convertDate(
                    profile.birthDate!!,
                    "yyyy-MM-dd",
                    "dd.MM.yyyy"
                )
            )
        }

        val auth = AppModuleSettings.settings.auth
        // auth decides which optional fields appear; a null value fails require and stops setup
        // here.
        require(auth != null)
        // A visible username or phone is both required and checked on save. The other shown
        // fields are only added to requiredViews.
        if (auth.username) {
            ViewUtils.show(view!!.findViewById(R.id.et_username))
            ViewUtils.show(view!!.findViewById(R.id.tv_username))
            requiredViews.add(view!!.findViewById<CAEditText>(R.id.et_username))
            validatedViews.add(view!!.findViewById<CAEditText>(R.id.et_username))
        } else {
            ViewUtils.hide(view!!.findViewById(R.id.et_username))
            ViewUtils.hide(view!!.findViewById(R.id.tv_username))
        }

        if (auth.name) {
            ViewUtils.show(view!!.findViewById(R.id.et_name))
            ViewUtils.show(view!!.findViewById(R.id.tv_name))
            requiredViews.add(view!!.findViewById<CAEditText>(R.id.et_name))
        } else {
            ViewUtils.hide(view!!.findViewById(R.id.et_name))
            ViewUtils.hide(view!!.findViewById(R.id.tv_name))
        }

        if (auth.gender) {
            ViewUtils.show(view!!.findViewById(R.id.sp_gender))
            ViewUtils.show(view!!.findViewById(R.id.tv_gender))
            requiredViews.add(view!!.findViewById<CASpinner>(R.id.sp_gender))
        } else {
            ViewUtils.hide(view!!.findViewById(R.id.sp_gender))
            ViewUtils.hide(view!!.findViewById(R.id.tv_gender))
        }

        if (auth.age) {
            ViewUtils.show(view!!.findViewById(R.id.et_birthdate))
            ViewUtils.show(view!!.findViewById(R.id.tv_birthdate))
            requiredViews.add(view!!.findViewById<CAEditText>(R.id.et_birthdate))
        } else {
            ViewUtils.hide(view!!.findViewById(R.id.et_birthdate))
            ViewUtils.hide(view!!.findViewById(R.id.tv_birthdate))
        }

        if (auth.country) {
            ViewUtils.show(view!!.findViewById(R.id.sp_country))
            ViewUtils.show(view!!.findViewById(R.id.tv_country))
            requiredViews.add(view!!.findViewById<CASpinner>(R.id.sp_country))
        } else {
            ViewUtils.hide(view!!.findViewById(R.id.sp_country))
            ViewUtils.hide(view!!.findViewById(R.id.tv_country))
        }

        if (auth.phone) {
            ViewUtils.show(view!!.findViewById(R.id.et_phone))
            ViewUtils.show(view!!.findViewById(R.id.tv_phone))
            requiredViews.add(view!!.findViewById<CAEditText>(R.id.et_phone))
            validatedViews.add(view!!.findViewById<CAEditText>(R.id.et_phone))
        } else {
            ViewUtils.hide(view!!.findViewById(R.id.et_phone))
            ViewUtils.hide(view!!.findViewById(R.id.tv_phone))
        }

        // Bio visibility follows a preference rather than the auth settings, and save copies the
        // bio only when the same preference is on.
        if (!settings.isProfileBioEnabled) {
            ViewUtils.hide(view!!.findViewById(R.id.tv_short_description))
            ViewUtils.hide(view!!.findViewById(R.id.et_bio))
        }

        // Opens a date picker at the stored birth date, or at 1 January 2000 when there is none.
        view!!.findViewById<CAEditText>(R.id.et_birthdate).setOnClickListener {
            val birthDate = profile.birthDate

            val picker =  if (birthDate == null) {
                DatePickerDialog(
                    context!!,
                    dateSetListener,
                    2000, 0, 1
                )
            } else {
                // LocalDate needs API 26 and parse accepts only yyyy-MM-dd, throwing
                // DateTimeParseException otherwise. Its monthValue runs 1 to 12, so March (3) is
                // passed as 2.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val date = LocalDate.parse(birthDate)
                    // DatePickerDialog expects a zero-based month
                    DatePickerDialog(
                        context!!,
                        dateSetListener,
                        date.year,
                        date.monthValue - 1,
                        date.dayOfMonth
                    )
                } else {
                    // On older devices the stored date is parsed into birthDateCalendar, whose
                    // MONTH is already zero-based. A date not in yyyy-MM-dd form makes parse throw
                    // here.
                    val df = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                    birthDateCalendar.time = df.parse(birthDate)!!
                    DatePickerDialog(
                        context!!,
                        dateSetListener,
                        birthDateCalendar.get(Calendar.YEAR),
                        birthDateCalendar.get(Calendar.MONTH),
                        birthDateCalendar.get(Calendar.DATE)
                    )
                }
            }
            // Capping at the current time stops a future date from being picked as a birth date.
            picker.datePicker.maxDate = Date().time
            picker.setOnShowListener(DialogShowListener)
            picker.show()
        }

        view!!.findViewById<CAButton>(R.id.bt_logout)
            .setOnClickListener {
                // Logout only raises the shared session flag; nothing on this screen is cleared
                // here.
                sessionLost.setFlag(true)
            }

        view!!.findViewById<CAButton>(R.id.bt_save)
            .setOnClickListener {

                // Save checks in order: email format, then empty validated fields, then phone
                // format. The first failure shows its message in the error container and returns
                // without building a request.
                val emailValue = view!!.findViewById<CAEditText>(R.id.et_email).text.toString()

                if (emailValue.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(emailValue)
                        .matches()
                ) {
                    // A field of only spaces, such as "   ", counts as empty. Only EditText
                    // instances are checked.
                    val hasEmptyField = validatedViews.any {
                        it is EditText && (it.text.toString().isEmpty() || it.text.toString()
                            .isBlank())
                    }

                    if (hasEmptyField) {
                        ViewUtils.show(view!!.findViewById(R.id.tv_validation_error))
                        ViewUtils.show(view!!.findViewById(R.id.container_validation_error))
                        view!!.findViewById<CATextView>(R.id.tv_validation_error).text =  getString(R.string.profile_error_missing_field)
                        return@setOnClickListener
                    }

                    // The phone format check runs only when the phone field was made visible,
                    // since only then is it in validatedViews. By this point the phone field is
                    // already known to be non-blank.
                    if (validatedViews.contains(view!!.findViewById<CAEditText>(R.id.et_phone))) {
                        val phoneVal = view!!.findViewById<CAEditText>(R.id.et_phone).text.toString()

                        if(!(phoneVal.isNotEmpty() && Patterns.PHONE.matcher(phoneVal).matches())) {
                            ViewUtils.show(view!!.findViewById(R.id.tv_validation_error))
                            ViewUtils.show(view!!.findViewById(R.id.container_validation_error))
                            view!!.findViewById<CATextView>(R.id.tv_validation_error).text =  getString(R.string.profile_error_phone)
                            return@setOnClickListener
                        }
                    }

                    // Tells the autofill framework that the form was submitted, so it may offer to
                    // save the entered values; the service exists only from API 26.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        requireContext().getSystemService(AutofillManager::class.java)?.commit()
                    }

                    // Clears an error left by an earlier failed attempt.
                    ViewUtils.hide(view!!.findViewById(R.id.tv_validation_error))
                    ViewUtils.hide(view!!.findViewById(R.id.container_validation_error))

                    // Because the request starts from the existing profile, hidden fields keep
                    // their current values and only visible fields overwrite them.
                    val request = NewProfileRequest().fromProfile(profile)

                    request.email = view!!.findViewById<CAEditText>(R.id.et_email).text.toString()
                    if (settings.isProfileBioEnabled) {
                        request.description =
                            view!!.findViewById<CAEditText>(R.id.et_bio).text.toString()
                    }
                    if (view!!.findViewById<CAEditText>(R.id.et_username).visibility == View.VISIBLE) {
                        request.username =
                            view!!.findViewById<CAEditText>(R.id.et_username).text.toString()
                    }
                    if (view!!.findViewById<CAEditText>(R.id.et_name).visibility == View.VISIBLE) {
                        request.fullname =
                            view!!.findViewById<CAEditText>(R.id.et_name).text.toString()
                    }
                    if (view!!.findViewById<CASpinner>(R.id.sp_gender).visibility == View.VISIBLE) {
                        request.gender =
                            view!!.findViewById<CASpinner>(R.id.sp_gender).selectedItem.toString()
                    }
                    if (view!!.findViewById<CAEditText>(R.id.et_birthdate).visibility == View.VISIBLE) {
                        val textDate = view!!.findViewById<CAEditText>(R.id.et_birthdate).text.toString()
                        // Turns the shown text back into the stored form, so 15.03.2000 becomes
                        // 2000-03-15.
                        request.birthDate = ViewUtils.convertDate(textDate, "dd.MM.yyyy", "yyyy-MM-dd")
                    }
                    if (view!!.findViewById<CASpinner>(R.id.sp_country).visibility == View.VISIBLE) {
                        request.country =
                            view!!.findViewById<CASpinner>(R.id.sp_country).selectedItem.toString()
                    }
                    if (view!!.findViewById<CAEditText>(R.id.et_phone).visibility == View.VISIBLE) {
                        request.phone =
                            view!!.findViewById<CAEditText>(R.id.et_phone).text.toString()
                    }

                    // The request is posted before the upload starts. Setting uploading to false
                    // means the next SUCCESS from profileResult closes this screen.
                    viewModel.updateRequest.value = ConsumableValue(request)
                    viewModel.uploading = false
                    viewModel.uploadPhoto()
                } else {
                    ViewUtils.show(view!!.findViewById(R.id.tv_validation_error))
                    ViewUtils.show(view!!.findViewById(R.id.container_validation_error))
                    view!!.findViewById<CATextView>(R.id.tv_validation_error).text =  getString(R.string.profile_error_email)
                }
            }

        // The switches are set from stored preferences before their listeners are attached, so
        // these initial setChecked calls neither write the preferences back nor call Firestore.
        // The messages switch defaults to on when its key was never written.
        view!!.findViewById<CASwitch>(R.id.sw_notifications_content).setChecked(settings.isPushEnabled)
        view!!.findViewById<CASwitch>(R.id.sw_notifications_messages).setChecked(
            settings.prefs.getBoolean(
                "push_chat_enabled",
                true
            )
        )

        // Only the content setting is stored here; unregistering the device for it waits until
        // onStop.
        view!!.findViewById<CASwitch>(R.id.sw_notifications_content)
            .setOnCheckedChangeListener { switch, enabled ->
                settings.prefs.edit().putBoolean("push_enabled", enabled)
                    .apply()
            }

        view!!.findViewById<CASwitch>(R.id.sw_notifications_messages)
            .setOnCheckedChangeListener { switch, enabled ->
                settings.prefs.edit().putBoolean("push_chat_enabled", enabled)
                    .apply()
                // Unlike the content switch, the chat setting is passed on at once with the
                // current user id rather than waiting until onStop.
                FirebaseHelper.togglePushEnabled(
                    FirebaseFirestore.getInstance(), settings.userId,
                    enabled
                )
            }

        // Observed with the view lifecycle, so updates stop when the view is destroyed. On SUCCESS
        // with uploading false, as save leaves it, the screen pops itself, asks for a refresh and
        // sets uploading to true, so a repeated SUCCESS does nothing. On ERROR the message is
        // shown in a snackbar and refreshing is turned off. Other statuses are ignored.
        @Suppress("UNCHECKED_CAST")
        viewModel.profileResult.observe(viewLifecycleOwner, Observer {
            it?.let {
                when (it.status) {
                    Resource.Status.SUCCESS -> {
                        if (!viewModel.uploading) {
                            parentFragmentManager.popBackStackImmediate()
                            viewModel.setRefreshing(true)
                            viewModel.uploading = true
                        }
                    }
                    Resource.Status.ERROR -> {
                        Snackbar.make(
                            view!!.findViewById<NestedScrollView>(R.id.container),
                            getString(R.string.profile_error_updating) + ": " + it.message,
                            Snackbar.LENGTH_SHORT
                        ).show()
                        viewModel.setRefreshing(false)
                    }
                    else -> {
                    }
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Runs on every stop, not only when the user leaves the screen, so the removal is repeated
     * each time while content notifications stay off.
     */
    override fun onStop() {
        super.onStop()
        // Unregister the device when content notifications are disabled
        if (!settings.isPushEnabled) {
            val token = settings.deviceToken
            // A null token means no device is registered, so no removal is requested.
            if (token != null) {
                viewModel.repo.removeDevice(token)
            }
        }
    }
}
