package app.player

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.exoplayer2.ui.PlayerView

/** The player's fullscreen button: hands the player view to the screen, which shows it full size. */
class PlayerClickAction(
    private val holder: PlayerHolder,
    val layoutParams: ConstraintLayout.LayoutParams,
    val controls: Boolean,
    private val onFullscreen: (PlayerView) -> Unit
) : (View) -> Unit {
    /**
     * Always hands over the normal player, whichever view is active; normalPlayer must be set
     * before a tap.
     */
    override fun invoke(button: View) = onFullscreen(holder.normalPlayer)
}
