package app.login

import android.util.Log
import app.repository.observeResource
import com.evveno.android.data.common.Resource
import com.evveno.android.model.Profile
import com.evveno.android.ui.login.LoginFragment
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.iid.InstanceIdResult

/**
 * Wrapper class for handling the Firebase device registration token retrieval.
 */
class DeviceTokenListener(
    private val fragment: LoginFragment,
    private val fallback: () -> Unit,
    private val profile: Profile,
) : OnCompleteListener<InstanceIdResult> {

    /**
     * Every path that stops here calls fallback, also when no Firebase token is stored or the
     * fragment has been detached.
     */
    override fun onComplete(task: Task<InstanceIdResult>) {
        // Can't proceed with registration until we have the device token.
        if (!task.isSuccessful) {
            Log.e("Firebase", "Error getting device registration token")
            fallback()
            return
        }

        // A null result or token skips storing and registration and goes straight to fallback.
        val deviceToken = task.result?.token

        if (deviceToken != null) {
            // Keep the token in the preferences
            Log.d("Firebase", "Storing device registration token")
            // apply() writes the preferences asynchronously, without blocking this callback.
            fragment.userSession.prefs.edit().putString("device_token", deviceToken).apply()

            val firebaseAuth = FirebaseAuth.getInstance()

            // Registers the device with the token, then continues
            val registerDevice = {
                if (fragment.isAdded) {
                    // Goes on once the backend has answered (the request is made while observed).
                    fragment.deviceRegistrationViewModel.registerDevice(
                        profile.id,
                        profile.username,
                        deviceToken
                    ).observeResource(fragment.viewLifecycleOwner) { if (it.status != Resource.Status.PENDING) fallback() }
                } else fallback()
            }

            // Sign in only with a stored token and while the fragment is still attached
            val firebaseToken = fragment.userSession.pushToken
            // Without a stored Firebase token the device is registered all the same.
            if (firebaseToken != null && fragment.isAdded) {
                firebaseAuth.signInWithCustomToken(firebaseToken)
                    .addOnCompleteListener(
                        fragment.requireActivity(),
                        FirebaseSignInListener(fragment, firebaseAuth, registerDevice)
                    )
            } else registerDevice()
        } else {
            fallback()
        }
    }
}
