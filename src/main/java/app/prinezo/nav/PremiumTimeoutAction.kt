package app.prinezo.nav

import com.evveno.android.ui.module_feed.PrineZoFragment
import com.google.android.exoplayer2.ui.PlayerView
import kotlin.jvm.internal.Lambda

import com.google.android.exoplayer2.Player

// index and flag are passed in by the caller but not used here
class PremiumTimeoutAction(
    private val subscriptionManager: Player,
    private val feedFragment: PrineZoFragment,
    index: Int,
    private val playerView: PlayerView,
    flag: Boolean
) : Lambda<Unit>(0), () -> Unit {
   /**
    * Clears the premium-timeout listener before leaving fullscreen, so the subscription manager
    * stops calling back into this fragment once the timeout has been handled.
    */
   override operator fun invoke() {
      subscriptionManager.removeListener(feedFragment.premiumTimeoutListener)
      PrineZoFragment.exitFullscreen(feedFragment, playerView)
   }
}
