/*
 * Supplies the fixed fragment it was given each time it is invoked.
 */
package com.evveno.android.ui.login

import androidx.fragment.app.Fragment

class FragmentOwnerProducer(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
