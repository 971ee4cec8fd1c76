package app.mainfeed

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import edson.alvarez.R

/** From the feed's add button to choosing the type of a new post. */
data class ToChooseNewContentTypeDirections(val userId: String?) : NavDirections {
    override fun getActionId(): Int = R.id.toChooseNewContentType
    /**
     * A null userId is still passed under "userId", so the destination must accept null.
     */
    override fun getArguments(): Bundle = bundleOf("userId" to userId)
}
