/*
 * Each call builds one heart, but only while the fragment is attached; otherwise it does nothing.
 * It loads the bubble animation and reads the heart size and maximum offset in pixels. It then
 * adds a new image view to the hearts container and posts a FloatingHeart that applies layout and
 * animation.
 */
package app.livestream.ui

import android.view.animation.AnimationUtils
import com.bosphere.fadingedgelayout.FadingEdgeLayout
import com.evveno.android.ui.add_content.live_stream.BroadcastFragment
import com.pixplicity.themeable.views.CAImageView
import edson.alvarez.R

// Adds a heart view to the hearts container and lets it float up once laid out.
class HeartSpawner(
    private val fragmentRef: BroadcastFragment
) : () -> Unit {
    override fun invoke() {
        fragmentRef.takeIf { it.isAdded }?.let { fragment ->
            val bubbleAnimation = AnimationUtils.loadAnimation(fragment.context, R.anim.bubble)
            // fillAfter keeps the heart at the animation's end state instead of snapping back to
            // where it started.
            bubbleAnimation.fillAfter = true
            val heartWidth = fragment.resources.getDimensionPixelSize(R.dimen.icon_small)
            val maxRandomOffset = fragment.resources.getDimensionPixelSize(R.dimen.heart_max_random_offset)
            val heartView = CAImageView(fragment.requireContext())
            fragment.requireView().findViewById<FadingEdgeLayout>(R.id.hearts_container).addView(heartView)
            heartView.post(FloatingHeart(heartView, fragment, heartWidth, maxRandomOffset, bubbleAnimation))
        }
    }
}
