/*
 * Sets up one heart view: it gets the themed icon and becomes a heartWidth square pinned
 * bottom-left with a random start margin, then its float animation starts.
 */
package app.livestream.ui

import android.view.Gravity
import android.view.animation.Animation
import android.widget.FrameLayout
import app.theme.ThemeIcon
import com.evveno.android.ui.add_content.live_stream.BroadcastFragment
import com.pixplicity.themeable.views.CAImageView

class FloatingHeart(
    private val heartView: CAImageView,
    fragment: BroadcastFragment,
    private val heartWidth: Int,
    private val maxRandomOffset: Int,
    private val animation: Animation
) : Runnable {
    override fun run() {
        heartView.setIcon(ThemeIcon.ICON_UNLIKE)
        val params = FrameLayout.LayoutParams(heartWidth, heartWidth).apply {
            gravity = Gravity.BOTTOM or Gravity.LEFT
            // Math.random() lies in [0, 1) and toInt truncates, so with maxRandomOffset 100 a draw
            // of 0.374 gives 37, and the margin never reaches 100.
            marginStart = (Math.random() * maxRandomOffset).toInt()
        }
        heartView.layoutParams = params
        heartView.startAnimation(animation)
    }
}
