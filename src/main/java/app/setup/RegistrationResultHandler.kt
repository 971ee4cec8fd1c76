/*
 * Reacts to the backend registration result. Success ends the step through the listener's
 * callback. An error either retries with a fresh token or gives up and calls the callback.
 */
package app.setup

import android.util.Log
import com.evveno.android.data.common.Resource

class RegistrationResultHandler(
    private val parent: DeviceTokenListener,
    private val previousToken: String?,
    private val newToken: String
) : (Resource<Any>) -> Unit {

    override fun invoke(result: Resource<Any>) {
        when (result.status) {
            // Nothing happens until a final status arrives.
            Resource.Status.PENDING -> {
            }
            Resource.Status.SUCCESS -> {
                Log.i("Firebase", "Token registered successfully in the backend")
                parent.callback()
            }
            Resource.Status.ERROR -> {
                Log.e("Firebase", "Token NOT registered in the backend")
                // Retry only when allowed and the stored token has changed
                if (parent.useAuthFallback && previousToken != newToken) {
                    Log.i("Firebase", "Getting new token and trying again")
                    // Deleting the instance id blocks, so the task runs on the disk-IO executor.
                    // It then requests a new token with useAuthFallback false, so a second error
                    // takes the bail-out branch.
                    parent.fragment.deviceRegistrationViewModel.executor.submit(
                        with(parent) {
                            TokenRegistrationTask(fragment, profile, callback)
                        }
                    )
                } else {
                    Log.w("Firebase", "Already tried again, bailing")
                    parent.callback()
                }
            }
            null -> {
            }
        }
    }
}
