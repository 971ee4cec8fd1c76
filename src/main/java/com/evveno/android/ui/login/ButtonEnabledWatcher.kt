/*
 * Keeps a button enabled only while the watched text holds a non-whitespace character.
 */
package com.evveno.android.ui.login

import android.text.Editable
import android.text.TextWatcher
import android.widget.Button

class ButtonEnabledWatcher(private val button: Button) : TextWatcher {
    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
        // Null, empty or all-space text such as "  " disables the button.
        button.isEnabled = !sequence.isNullOrBlank()
    }

    override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun afterTextChanged(editable: Editable?) {}
}
