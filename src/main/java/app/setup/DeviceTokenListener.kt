/*
 * Handles the result of a device token request. It stores the new token, signs in to Firebase with
 * the saved custom token when there is one, then registers the token with the backend and passes
 * the result to RegistrationResultHandler. The callback returns control to setup: it runs here
 * when the request fails or yields no token, and otherwise from the handler.
 */
package app.setup

import android.util.Log
import app.repository.observeResource
import com.evveno.android.model.Profile
import com.evveno.android.ui.setup.SetupFragment
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.iid.InstanceIdResult

class DeviceTokenListener(
    val fragment: SetupFragment,
    val callback: () -> Unit,
    val profile: Profile,
    val useAuthFallback: Boolean
) : OnCompleteListener<InstanceIdResult> {
    override fun onComplete(task: Task<InstanceIdResult>) {
        val token: String? = if (!task.isSuccessful) {
            Log.e("Firebase", "Error getting device registration token")
            callback()
            return
        } else {
            task.result?.token
        }
        if (token != null) {
            Log.d("Firebase", "Storing device registration token")
            // The old token is read before it is overwritten, so the handler can tell whether this
            // attempt used a new token.
            val previousToken = fragment.preferences.deviceToken
            fragment.preferences.deviceToken = token
            val registerWithBackend: () -> Unit = {
                if (fragment.isAdded) {
                    fragment.deviceRegistrationViewModel.registerDevice(profile.id, profile.username, token)
                            .observeResource(fragment.viewLifecycleOwner, RegistrationResultHandler(this, previousToken, token))
                }
            }
            val firebaseAuth: FirebaseAuth = FirebaseAuth.getInstance()
            val customToken = fragment.preferences.pushToken
            // Without a custom token there is no chat sign-in; the device is registered all the same.
            customToken?.let {
                // If the fragment is not added, the let block still returns Unit rather than null.
                // The elvis branch is then skipped, so neither sign-in nor registration runs.
                if (fragment.isAdded) {
                    firebaseAuth.signInWithCustomToken(it).addOnCompleteListener(fragment.requireActivity(), SignInCompleteListener(registerWithBackend))
                }
            } ?: registerWithBackend()
        } else {
            callback()
        }
    }
}
