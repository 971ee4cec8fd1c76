/*
 * Keeps profileRequest.fullname equal to the name field by copying the field's whole text on each
 * change; the before and after callbacks do nothing.
 */
package app.signup.adapter

import android.text.Editable
import android.text.TextWatcher
import app.signup.adapter.SignupAdapter.SignupHolder

/**
 * Listener for the name changes in the input fields
 *
 */
class NameWatcher(val holder: SignupHolder): TextWatcher {

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        holder.adapter.profileRequest.fullname = holder.etName.text.toString()
    }

    override fun afterTextChanged(p0: Editable?) {
    }

}
