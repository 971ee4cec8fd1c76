/*
 * Retries loading by showing the loading view and posting ForceRetry to the connectivity stream.
 * AppModelViewModel turns that state into a fresh app model request.
 */
package app.setup

import android.view.View
import com.evveno.android.data.api.ConnectivityState
import com.evveno.android.ui.setup.SetupFragment

class RetryClickListener(private val fragmentRef: SetupFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        fragmentRef.showLoading()
        fragmentRef.appModelViewModel.connectivity.postValue(ConnectivityState.ForceRetry)
    }
}
