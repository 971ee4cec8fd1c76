/*
 * Click handler that navigates from the conversation fragment to the public profile screen,
 * passing the given profile's id.
 */
package app.conversation

import android.view.View
import androidx.navigation.fragment.findNavController
import com.evveno.android.model.Profile
import com.evveno.android.ui.conversation.ConversationFragment

class ProfileClickListener(
    private val conversation: ConversationFragment,
    private val profile: Profile
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        val navController = conversation.findNavController()
        // The profile id must be non-null; a null id throws when the view is clicked.
        val action =
            ToPublicProfileDirections(profile.id!!)
        navController.navigate(action)
    }
}
