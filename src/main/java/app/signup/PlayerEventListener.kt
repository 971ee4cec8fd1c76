/*
 * Follows the welcome video's playback. When the player becomes ready it hides the busy spinner in
 * the fragment's view, if that view still exists. When playback ends or fails, it moves to the
 * login screen and pops the welcome screen off the back stack.
 */
package app.signup

import android.view.View
import android.widget.ProgressBar
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.evveno.android.ui.signup.WelcomeFragment
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import edson.alvarez.R

/** The welcome video's events: the spinner goes once it plays; when it ends (or cannot play) the login screen follows. */
class PlayerEventListener(private val fragment: WelcomeFragment) : Player.Listener {

    override fun onPlaybackStateChanged(state: Int) {
        if (state == Player.STATE_READY) fragment.view?.findViewById<ProgressBar>(R.id.pb_busy)?.visibility = View.GONE
        if (state == Player.STATE_ENDED) leave()
    }

    override fun onPlayerError(error: ExoPlaybackException) = leave()

    private fun leave() {
        // Navigation is skipped if the fragment is detached or the welcome screen is no longer
        // current. A late or repeated end or error event then neither navigates twice nor asks for
        // an action that the current destination lacks.
        if (!fragment.isAdded || fragment.findNavController().currentDestination?.id != R.id.welcomeFragment) return
        fragment.findNavController().navigate(R.id.action_welcomeFragment_to_loginFragment, null,
            NavOptions.Builder().setPopUpTo(R.id.welcomeFragment, true).build())
    }
}
