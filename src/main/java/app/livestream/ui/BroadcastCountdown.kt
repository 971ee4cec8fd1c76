/*
 * Counts down before a broadcast, updating a progress bar and a seconds label on each tick. When
 * it finishes, it sets the broadcaster's rotation from the display, starts the broadcast and hides
 * both views.
 */
package app.livestream.ui

import android.os.CountDownTimer
import android.view.View
import android.widget.ProgressBar
import com.evveno.android.ui.add_content.live_stream.BroadcastFragment
import com.pixplicity.themeable.views.CATextView
import edson.alvarez.R
import kotlin.math.roundToInt

class BroadcastCountdown(
    private val fragment: BroadcastFragment,
    totalMillis: Long,
    millisInFuture: Long,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onFinish() {
        fragment.broadcaster.setRotation(fragment.requireActivity().windowManager.defaultDisplay.rotation)
        fragment.broadcaster.startBroadcast()
        fragment.view?.findViewById<ProgressBar?>(R.id.pb_countdown)?.visibility = View.GONE
        fragment.view?.findViewById<CATextView?>(R.id.tv_countdown)?.visibility = View.GONE
    }

    override fun onTick(millisUntilFinished: Long) {
        // The views are looked up on every tick and skipped if the fragment has no view. With 2600
        // ms left, progress is 4000 - 2600 = 1400.
        fragment.view?.findViewById<ProgressBar?>(R.id.pb_countdown)?.progress = (4000 - millisUntilFinished).toInt()
        // 2600 ms becomes 2.6 seconds, which rounds to a label of 3.
        fragment.view?.findViewById<CATextView?>(R.id.tv_countdown)?.text = (millisUntilFinished / 1000f).roundToInt().toString()
    }
}
