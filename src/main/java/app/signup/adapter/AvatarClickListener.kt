package app.signup.adapter

import android.view.View
import app.signup.adapter.SignupAdapter.SignupHolder

/**
 * Listener for clicks on the avatar image
 *
 */
class AvatarClickListener(holder: SignupHolder, val callback: SignupView): View.OnClickListener {
    override fun onClick(v: View) {
        // Tapping a loaded avatar opens the image picker again so it can be replaced.
        callback.pickImage()
    }

}
