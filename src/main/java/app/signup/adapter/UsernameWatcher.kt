/*
 * Copies the username field's whole text into profileRequest.username on each change;
 * SignupAdapter attaches it only when the username field is required.
 */
package app.signup.adapter

import android.text.Editable
import android.text.TextWatcher
import app.signup.adapter.SignupAdapter.SignupHolder

/**
 * Listener for the text changes in username fields.
 *
 */
class UsernameWatcher(val holder: SignupHolder): TextWatcher {
    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        holder.adapter.profileRequest.username = holder.etUsername.text.toString()
    }

    override fun afterTextChanged(p0: Editable?) {
    }

}
