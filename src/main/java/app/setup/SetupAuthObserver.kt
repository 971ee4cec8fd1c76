/*
 * For each auth event not yet handled, logs its value and passes the taken value to the setup
 * fragment's showError with false.
 */
package app.setup

import android.util.Log

import androidx.lifecycle.Observer

import com.evveno.android.ui.setup.SetupFragment

import app.ui2.ConsumableValue

class SetupAuthObserver<T>(private val fragment: SetupFragment) : Observer<ConsumableValue<*>?> {
    override fun onChanged(event: ConsumableValue<*>?) {
        // A null event throws here.
        if (!event!!.handled) {
            Log.e("SetupFragment", "setupAuthObserver(): " + event.value as String?)
            fragment.showError(event.take() as String?, false)
        }
    }
}
