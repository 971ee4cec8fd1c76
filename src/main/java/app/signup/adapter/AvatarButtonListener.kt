package app.signup.adapter

import android.view.View

/**
 * Listener for clicks on the avatar button
 *
 */
class AvatarButtonListener(val avatarAction: AvatarBindAction): View.OnClickListener {
    override fun onClick(v: View) {
        // Delegates to the callback held by the bind action.
        avatarAction.callback.pickImage()
    }

}
