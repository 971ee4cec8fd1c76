package app.setup

import com.evveno.android.model.Profile
import com.evveno.android.ui.setup.SetupFragment
import com.google.firebase.iid.FirebaseInstanceId
import java.io.IOException

class TokenRegistrationTask(
    val fragment: SetupFragment,
    val profile: Profile,
    val callback: () -> Unit
) : Runnable {
    /**
     * Deletes the instance ID so a fresh push token is issued, then requests it again on the UI
     * thread.
     */
    override fun run() {
        // Blocking call, so this task runs off the main thread
        try {
            FirebaseInstanceId.getInstance().deleteInstanceId()
        } catch (e: IOException) {
            // Without a new token there is no retry; setup goes on as after a failed registration.
            fragment.activity?.runOnUiThread { if (fragment.isAdded) callback() }
            return
        }
        fragment.activity?.runOnUiThread {
            // The fragment may be detached while the blocking call ran; skipping then avoids an
            // IllegalStateException.
            if (fragment.isAdded) {
                // false disables the auth fallback, so this retry path runs at most once per
                // chain.
                fragment.requestPushTokenThen(profile, false, callback)
            }
        }
    }
}
