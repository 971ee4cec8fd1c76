/*
 * Copies the email field's whole text into profileRequest.email on each change; SignupAdapter
 * attaches it after any profile prefill, so the prefill itself does not fire it.
 */
package app.signup.adapter

import android.text.Editable
import android.text.TextWatcher
import app.signup.adapter.SignupAdapter.SignupHolder

/**
 * Listener for changes in the email text fields
 *
 */
class EmailWatcher(val holder: SignupHolder): TextWatcher {
    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        holder.adapter.profileRequest.email = holder.etEmail.text.toString()
    }

    override fun afterTextChanged(p0: Editable?) {}

}
