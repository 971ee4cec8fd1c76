/*
 * Callback that receives a PlayerView and passes it on, with the item container and the blur
 * timeout, to the recycler's listener if one is set; itemContainer must be non-null or the !!
 * throws.
 */
package app.ui

import com.evveno.android.AutoplayRecyclerView
import com.google.android.exoplayer2.ui.PlayerView

class PlayerViewAction(private val recycler: AutoplayRecyclerView) : (PlayerView) -> Unit {

    override fun invoke(view: PlayerView) {
        recycler.listener?.onPlayerAttached(recycler.itemContainer!!, view, recycler.premiumBlurTimeoutMs)
    }
}
