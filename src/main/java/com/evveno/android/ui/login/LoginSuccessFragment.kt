/*
 * Shows the login success layout on the themed primary background color.
 */
package com.evveno.android.ui.login

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.evveno.android.model.appmodel.ColorBuilder
import com.pixplicity.themeable.ColorType

import edson.alvarez.R

class LoginSuccessFragment: Fragment(R.layout.fragment_login_success) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Uses the same COLOR_A background as the login screen.
        view.setBackgroundColor(ColorBuilder.getColor(ColorType.COLOR_A))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
