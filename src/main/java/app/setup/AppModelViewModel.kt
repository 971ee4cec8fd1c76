/*
 * Loads the app model each time the connectivity stream reports Connected or ForceRetry, and
 * exposes an empty stream for any other state. Because switchMap drops the previous source on each
 * new state, a later state replaces whichever load was running before.
 */
package app.setup

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import app.repository.ContentRepository
import app.ui2.AppPreferences
import app.ui2.EmptyLiveData
import com.evveno.android.data.common.Resource
import com.evveno.android.data.api.ConnectivityLiveData
import com.evveno.android.data.api.ConnectivityState
import com.evveno.android.model.appmodel.AppModel
import org.koin.core.KoinComponent
import org.koin.core.inject

class AppModelViewModel : ViewModel(), KoinComponent {
    val contentRepository: ContentRepository by inject()
    val preferences: AppPreferences by inject()
    val connectivityLiveData: ConnectivityLiveData by inject()

    val connectivity
        get() = connectivityLiveData
    val appModelResult: LiveData<Resource<AppModel>> = Transformations.switchMap(connectivity) { state: ConnectivityState ->
        when (state) {
            // The stored app id must already be set, or the !! throws. ForceRetry, posted by the
            // retry button, starts a fresh request even when the last state was already Connected.
            ConnectivityState.Connected, ConnectivityState.ForceRetry -> contentRepository.getAppModel(preferences.appId!!)
            else -> EmptyLiveData.empty()
        }
    }
}
