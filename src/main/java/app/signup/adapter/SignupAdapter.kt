/*
 * Drives a signup form as a RecyclerView whose items are fixed pages: avatar, username and email;
 * gender, name and birth date; and country, phone and consent switches. viewTypes maps each
 * adapter position to a page type, onCreateViewHolder inflates that page's layout into a
 * SignupHolder, and onBindViewHolder shows only the fields listed in requiredFields. The watchers
 * and select listeners it attaches write user input into the shared profileRequest, which they
 * reach through the holder's adapter reference. Image picking goes out through the SignupView
 * callback, and setAvatarFile brings the chosen file back and rebinds.
 */
package app.signup.adapter

import android.app.DatePickerDialog
import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.repository.ViewUtils
import app.theme.ui.ThemedSpinnerAdapter
import com.bumptech.glide.Glide
import com.evveno.android.data.api.NewProfileRequest
import com.evveno.android.model.Profile
import com.evveno.android.model.appmodel.AuthRequiredFields
import com.evveno.android.ui.signup.SignupFragment.SignupField
import com.pixplicity.themeable.views.CAEditText
import com.pixplicity.themeable.views.CAImageButton
import com.pixplicity.themeable.views.CASpinner
import com.pixplicity.themeable.views.CASwitch
import com.pixplicity.themeable.views.CATextView
import edson.alvarez.R
import unnamed.TermsCheckedListener
import unnamed.TermsDatePickerClickListener
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * RecyclerView Adapter for the signup screen
 *
 */

class SignupAdapter(val context: Context, options: AuthRequiredFields, private val requiredFields: ArrayList<SignupField>, private val adapterCallback: SignupView)
    : RecyclerView.Adapter<ViewHolder>() {

    /**
     * Shared input state: each watcher and select listener overwrites one field here, and page 0
     * also fills the email from profile.
     */
    var profileRequest = NewProfileRequest()
    /**
     * When set, page 0 takes a non-blank email from it, and AvatarBindAction loads it into the
     * avatar image.
     */
    var profile: Profile? = null

    /**
     * When non-null and the avatar is required, page 0 shows this file instead of the pick button.
     */
    private var avatarFile: File? = null
    // The name/gender/birthday page (type 1) is only shown when one of its fields is required
    private val viewTypes = if(options.name || options.gender || options.age) arrayOf(0, 1, 2) else arrayOf(0, 2)

    /**
     * Rebinds every page, not only the avatar page, so all the bind steps below run again.
     */
    fun setAvatarFile(file: File?) {
        this.avatarFile = file
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return viewTypes.size
    }

    /**
     * Returns the page type, not the position: with viewTypes [0, 2], position 1 yields type 2.
     */
    override fun getItemViewType(position: Int): Int {
        super.getItemViewType(position)
        return viewTypes[position]
    }

    /**
     * The cast holds because onCreateViewHolder only creates SignupHolder, and the type taken from
     * viewTypes matches the one that chose the inflated layout.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val signupHolder = holder as SignupHolder
        val viewType = viewTypes[position]

        when (viewType) {
            0 -> {
                with(signupHolder) {
                    if(requiredFields.contains(SignupField.avatar)) {
                        // The let block ends in setOnClickListener and yields Unit, so the elvis
                        // branch runs only when avatarFile is null.
                        avatarFile?.let { nnFile ->
                            ViewUtils.hide(btAvatar)
                            // INVISIBLE rather than gone keeps the border's space in the layout.
                            ivAvatarBorder.visibility = View.INVISIBLE

                            ViewUtils.show(ivAvatar)
                            Glide.with(adapter.context).load(nnFile).circleCrop().into(ivAvatar)
                            ivAvatar.setOnClickListener(AvatarClickListener(this, adapterCallback))
                        } ?: AvatarBindAction(this, adapterCallback).invoke()
                    } else {
                        ViewUtils.hide(tvAvatar)
                        ViewUtils.hide(btAvatar)
                        ViewUtils.hide(ivAvatar)
                        ViewUtils.hide(ivAvatarBorder)
                    }

                    if(requiredFields.contains(SignupField.username)) {
                        ViewUtils.show(etUsername)
                        ViewUtils.show(tvUsername)
                        etUsername.addTextChangedListener(UsernameWatcher(this))
                    } else {
                        ViewUtils.hide(etUsername)
                        ViewUtils.hide(tvUsername)
                    }

                    // A non-blank profile email is written into both the field and the request and
                    // the field is locked; a null or blank email leaves the field editable.
                    adapter.profile?.email?.let { nnMail ->
                        if(nnMail.isNotBlank()) {
                            etEmail.setText(nnMail)
                            adapter.profileRequest.email = nnMail
                            etEmail.isEnabled = false
                        }
                    }
                    // Added after setText, so the prefill does not pass through the watcher; that
                    // is why the request was set directly above.
                    etEmail.addTextChangedListener(EmailWatcher(this))
                }
            }
            1 -> {
                with(signupHolder) {
                    if (requiredFields.contains(SignupField.gender)) {
                        ViewUtils.show(spGender)
                        ViewUtils.show(tvGender)
                        // Entries come from the genders array, the same array that
                        // GenderSelectListener indexes by position.
                        spGender?.setCASpinnerAdapter(ThemedSpinnerAdapter(adapter.context, R.layout.li_spinner_signup,
                                adapter.context.resources.getStringArray(R.array.genders),null))
                        spGender.setSelection(0)
                        spGender.onItemSelectedListener = GenderSelectListener(this)
                    } else {
                        ViewUtils.hide(spGender)
                        ViewUtils.hide(tvGender)
                    }
                    if (requiredFields.contains(SignupField.fullName)) {
                        ViewUtils.show(etName)
                        ViewUtils.show(tvName)
                        etName.addTextChangedListener(NameWatcher(this))
                    } else {
                        ViewUtils.hide(etName)
                        ViewUtils.hide(tvName)
                    }
                    if(requiredFields.contains(SignupField.birthDate)) {
                        ViewUtils.show(etBirthDate)
                        ViewUtils.show(tvBirthDate)
                        etBirthDate.setOnClickListener(TermsDatePickerClickListener(1, this))
                        // Text that the holder's dateSetListener writes also reaches
                        // profileRequest.birthDate through this watcher.
                        etBirthDate.addTextChangedListener(BirthDateWatcher(this))

                    } else {
                        ViewUtils.hide(etBirthDate)
                        ViewUtils.hide(tvBirthDate)
                    }
                }
            }
            2 -> {

                with(signupHolder) {
                    if (requiredFields.contains(SignupField.country)) {
                        ViewUtils.show(spCountry)
                        ViewUtils.show(tvCountry)
                        spCountry?.setCASpinnerAdapter(ThemedSpinnerAdapter(adapter.context, R.layout.li_spinner_signup,
                                adapter.context.resources.getStringArray(R.array.countries),null))
                        // With the default country at, say, index 5, the spinner starts there; if
                        // the string is missing, indexOf gives -1 and the selection is left as it
                        // is.
                        var defaultCountryIndex = adapter.context.resources.getStringArray(R.array.countries)
                                .indexOf(adapter.context.getString(R.string.default_country))
                        if (defaultCountryIndex >= 0) spCountry.setSelection(defaultCountryIndex)
                        spCountry.onItemSelectedListener = CountrySelectListener(this)
                    } else {
                        ViewUtils.hide(spCountry)
                        ViewUtils.hide(tvCountry)
                    }

                    if (requiredFields.contains(SignupField.phone)) {
                        ViewUtils.show(tvPhone)
                        ViewUtils.show(etPhone)
                        etPhone.addTextChangedListener(PhoneWatcher(this))
                    } else {
                        ViewUtils.hide(tvPhone)
                        ViewUtils.hide(etPhone)
                    }

                    // Both switches use the same listener class, built with 0 for swTerms and 1
                    // for swGdpr.
                    swTerms.setOnCheckedChangeListener(TermsCheckedListener(0, this))
                    swGdpr.setOnCheckedChangeListener(TermsCheckedListener(1, this))

                    // The label comes from an HTML string resource, so markup in that resource
                    // renders as styled text.
                    tvTerms.text = Html.fromHtml(tvTerms.resources.getString(R.string.profile_terms_sw_title))!!
                    tvTerms.setOnClickListener(TermsDatePickerClickListener(0, this))
                }
            }

            else -> {
                // Reached only if viewTypes held a value other than 0, 1 or 2.
                throw RuntimeException("Impossible Viewtype")
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val layoutResId = when (viewType) {
            0 -> R.layout.inc_signup_username_email
            1 -> R.layout.inc_signup_name_gender_bday
            2 -> R.layout.inc_signup_phone_terms

            else -> throw RuntimeException("Impossible Viewtype")
        }

        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        val v = LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)

        return SignupHolder(v)
    }

    /**
     * An inner class, so listeners reach the adapter's context, profile and profileRequest through
     * holder.adapter.
     */
    inner class SignupHolder(v: View): ViewHolder(v) {

        val adapter = this@SignupAdapter

        /**
         * Every view is looked up whatever the layout; views that the inflated page lacks come
         * back null, so each bind branch touches only its own page's views.
         */
        val spCountry = v.findViewById<CASpinner>(R.id.sp_country)
        val tvCountry = v.findViewById<CATextView>(R.id.tv_country)
        val tvPhone = v.findViewById<CATextView>(R.id.tv_phone)
        val tvGender = v.findViewById<CATextView>(R.id.tv_gender)
        val tvBirthDate = v.findViewById<CATextView>(R.id.tv_birthdate)
        val tvName = v.findViewById<CATextView>(R.id.tv_name)
        val tvAvatar = v.findViewById<CATextView>(R.id.tv_avatar)
        val tvUsername = v.findViewById<CATextView>(R.id.tv_username)

        val spGender = v.findViewById<CASpinner>(R.id.sp_gender)
        val etBirthDate = v.findViewById<TextView>(R.id.et_birthdate)

        val ivAvatar = v.findViewById<ImageView>(R.id.iv_avatar)
        val ivAvatarBorder = v.findViewById<CAImageButton>(R.id.iv_avatar_border)
        val btAvatar = v.findViewById<CAImageButton>(R.id.bt_avatar)
        val etEmail = v.findViewById<CAEditText>(R.id.et_email)
        val etUsername = v.findViewById<CAEditText>(R.id.et_username)
        val etName = v.findViewById<CAEditText>(R.id.et_name)
        val etPhone = v.findViewById<CAEditText>(R.id.et_phone)
        val swTerms = v.findViewById<CASwitch>(R.id.sw_terms)
        val swGdpr = v.findViewById<CASwitch>(R.id.sw_gdpr)
        val tvTerms = v.findViewById<CATextView>(R.id.tv_terms)

        /**
         * Starts at the current date, and each picked date is set on this same Calendar.
         */
        var calendar = Calendar.getInstance()
        /**
         * DatePicker months are zero-based, like Calendar.MONTH, so year 1990, month 4 and day 7
         * format as 07.05.1990.
         */
        val dateSetListener = DatePickerDialog.OnDateSetListener { view, year, month, day ->
            calendar.set(Calendar.YEAR, year)
            calendar.set(Calendar.MONTH, month)
            calendar.set(Calendar.DAY_OF_MONTH, day)

            val myFormat = "dd.MM.yyyy"
            val sdf = SimpleDateFormat(myFormat,
                Locale.getDefault())

            etBirthDate.text = sdf.format(calendar.time)
        }
    }
}
