/*
 * Keeps profileRequest.phone equal to the phone field by copying the field's whole text on each
 * change; SignupAdapter attaches it only when the phone field is required.
 */
package app.signup.adapter

import android.text.Editable
import android.text.TextWatcher
import app.signup.adapter.SignupAdapter.SignupHolder

/**
 * Listener for the phone changes in the input fields
 *
 */
class PhoneWatcher(val holder: SignupHolder): TextWatcher {

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        holder.adapter.profileRequest.phone = holder.etPhone.text.toString()
    }

    override fun afterTextChanged(p0: Editable?) {
    }

}
