/*
 * Maps one click listener to one of three feed actions, chosen by the integer code given at
 * construction and run against the target as a MainFeedFragment.
 */
package unnamed

import android.view.View
import androidx.navigation.fragment.findNavController
import app.mainfeed.ToChooseNewContentTypeDirections
import com.evveno.android.AutoplayRecyclerView
import com.evveno.android.MainActivity
import com.evveno.android.ui.main_feed.MainFeedFragment
import edson.alvarez.R

// target is the MainFeedFragment whose button was clicked; clickType picks the action
class FeedClickHandler(val clickType: Int, val target: Any) : View.OnClickListener {
    override fun onClick(view: View) {
        // Any code outside 0 to 2 makes the click throw NullPointerException.
        when (clickType) {
            // The cast smart-casts target, so profileId is read without casting again.
            CREATE_NEW -> (target as MainFeedFragment).findNavController().navigate(ToChooseNewContentTypeDirections(target.profileId))
            // Jumps straight to the first item; requireView throws if the fragment has no view.
            BACK_TO_TOP -> (target as MainFeedFragment).requireView().findViewById<AutoplayRecyclerView>(R.id.rv_feed).scrollToPosition(0)
            SHOW_PREMIUM -> ((target as MainFeedFragment).activity as MainActivity).showPremium(false)
            else -> throw NullPointerException()
        }
    }
    /**
     * Values accepted as clickType.
     */
    companion object {
        const val CREATE_NEW = 0
        const val BACK_TO_TOP = 1
        const val SHOW_PREMIUM = 2
    }
}
