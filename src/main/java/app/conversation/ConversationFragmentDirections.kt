package app.conversation

import androidx.navigation.NavDirections

/** The conversation screen's way to the other user's public profile. */
object ConversationFragmentDirections {
    /**
     * Each call builds a new directions object for the given user id.
     */
    fun actionConversationFragmentToPublicProfileFragment(userId: String): NavDirections = ToPublicProfileDirections(userId)
}
