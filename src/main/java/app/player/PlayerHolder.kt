/*
 * Holds the feed's plain and filtered player views, plus the blocked flag that picks which one
 * activeView returns.
 */
package app.player

import android.content.Context
import android.view.View
import app.repository.hide
import com.daasuu.epf.EPlayerView
import com.daasuu.epf.filter.GlFilter
import com.evveno.android.model.Content
import com.google.android.exoplayer2.ui.PlayerView

/** The feed's two player views: the plain one, and the filtered one for blocked (premium) content. */
class PlayerHolder(context: Context) {
    lateinit var normalPlayer: PlayerView
    lateinit var blockedPlayer: EPlayerView
    val filter = GlFilter()
    var blocked = false
    var content: Content? = null

    val activeView: View get() = if (blocked) blockedPlayer else normalPlayer

    /**
     * Returns the plain view whatever blocked is.
     */
    fun playerView(): View = normalPlayer

    fun withNormalPlayer(action: (PlayerView) -> Unit) {
        // The isInitialized checks here and in hidePlayers skip a view not yet assigned instead of
        // throwing.
        if (::normalPlayer.isInitialized) action(normalPlayer)
    }

    fun hidePlayers() {
        if (::normalPlayer.isInitialized) normalPlayer.hide()
        if (::blockedPlayer.isInitialized) blockedPlayer.hide()
    }
}
