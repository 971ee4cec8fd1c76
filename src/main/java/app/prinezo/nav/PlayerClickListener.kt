/*
 * Click handler that leaves fullscreen playback by passing its stored fragment and player view to
 * PrineZoFragment.exitFullscreen.
 */
package app.prinezo.nav

import android.view.View
import com.evveno.android.ui.module_feed.PrineZoFragment
import com.google.android.exoplayer2.ui.PlayerView

class PlayerClickListener(
    private val feedFragment: PrineZoFragment,
    private val playerView: PlayerView
) : View.OnClickListener {
   override fun onClick(view: View?) {
      PrineZoFragment.exitFullscreen(feedFragment, playerView)
   }
}
