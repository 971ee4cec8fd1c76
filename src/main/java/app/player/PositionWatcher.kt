package app.player

import android.os.Handler
import android.os.Looper
import com.google.android.exoplayer2.Player

/** Watches a playing video's position and runs [action] once when it reaches [timeoutMillis]: the end of a premium preview. */
class PositionWatcher(
    private val timeoutMillis: Int,
    private val player: Player,
    private val action: () -> Unit
) : Player.EventListener {
    private val handler = Handler(Looper.getMainLooper())
    private var reached = false

    override fun onIsPlayingChanged(isPlaying: Boolean) = checkPosition()

    /** Runs the action when the position has reached the limit; else looks again shortly while the video plays. */
    fun checkPosition() {
        // Clears any pending check first, so repeated calls never stack polls.
        handler.removeCallbacksAndMessages(null)
        if (reached) return
        if (player.currentPosition >= timeoutMillis) {
            // Set before the action, so a check started from inside it returns at once.
            reached = true
            action()
        } else if (player.isPlaying) {
            // Polls every 250 ms only while playing; a pause stops polling until playback resumes.
            handler.postDelayed(::checkPosition, 250)
        }
    }
}
