/*
 * Registers the device's push token in two places: in Firestore under the user id when one is
 * known, and with the backend through the repository, whose LiveData result the caller observes.
 * The disk-IO executor is exposed for the retry task.
 */
package app.setup

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.repository.ContentRepository
import com.evveno.android.data.common.Resource
import com.evveno.android.model.firestore.FirebaseHelper
import com.google.firebase.firestore.FirebaseFirestore
import org.koin.core.KoinComponent
import org.koin.core.inject
import java.util.concurrent.ExecutorService

class DeviceRegistrationViewModel : ViewModel(), KoinComponent {
    val repository: ContentRepository by inject()
    val executor: ExecutorService = repository.executors.diskIO()

    fun registerDevice(
            userId: String?,
            username: String?,
            token: String
    ): LiveData<Resource<Any>> {
        // A null user id skips only the Firestore write. The backend registration below still
        // runs.
        userId?.let {
            FirebaseHelper.registerToken(FirebaseFirestore.getInstance(), it, username, token, true)
        }
        return repository.registerDevice(token)
    }
}
