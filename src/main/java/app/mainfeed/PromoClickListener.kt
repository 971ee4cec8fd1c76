package app.mainfeed

import android.view.View
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import com.evveno.android.model.PromoResponse
import com.evveno.android.ui.main_feed.MainFeedFragment
import edson.alvarez.R

/** A tap on the promo banner opens the promotion's page in the app's web screen. */
class PromoClickListener(private val fragment: MainFeedFragment, private val promo: PromoResponse) : View.OnClickListener {
    override fun onClick(view: View) {
        // A promo without a url makes the tap do nothing.
        val url = promo.url ?: return
        // The title may be null and is passed on as it is.
        fragment.findNavController().navigate(R.id.webFragment, bundleOf("url" to url, "title" to promo.title))
    }
}
