/*
 * Copies the birth date field's whole text into profileRequest.birthDate on each change, including
 * the dd.MM.yyyy text that the holder's date-set listener writes into the field.
 */
package app.signup.adapter

import android.text.Editable
import android.text.TextWatcher
import app.signup.adapter.SignupAdapter.SignupHolder

/**
 * Listener for the birth date changes in the text fields.
 *
 */
class BirthDateWatcher(val holder: SignupHolder): TextWatcher {
    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        holder.adapter.profileRequest.birthDate = holder.etBirthDate.text.toString()
    }

    override fun afterTextChanged(p0: Editable?) {
    }

}
