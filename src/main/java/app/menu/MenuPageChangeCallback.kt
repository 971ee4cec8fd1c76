/*
 * Cross-fades the menu's horizontal background while the user drags a ViewPager2. Each scroll
 * callback finds the drag direction from the change in pixel offset and picks the page being moved
 * towards. It then hands two backgrounds and a fraction to the CrossfadingImageView.
 */
package app.menu

import android.graphics.drawable.Drawable
import androidx.viewpager2.widget.ViewPager2
import com.evveno.android.ui.menu.MenuFragment
import com.evveno.android.views.CrossfadingImageView
import edson.alvarez.R
import kotlin.jvm.internal.Ref

/**
 * forward and lastOffsetPixels are shared Ref holders, so their values persist between callbacks and are
 * visible to the caller.
 */
class MenuPageChangeCallback(
    private val fragment: MenuFragment,
    private val forward: Ref.BooleanRef,
    private val lastOffsetPixels: Ref.IntRef,
    private val backgrounds: List<Drawable>
) : ViewPager2.OnPageChangeCallback() {
    override fun onPageScrolled(
        page: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
        super.onPageScrolled(page, positionOffset, positionOffsetPixels)
        // A growing pixel offset means the user drags towards the next page
        forward.element = positionOffsetPixels >= lastOffsetPixels.element
        lastOffsetPixels.element = positionOffsetPixels
        // With 3 backgrounds, forward from page 0 targets 1, and forward on the last page stays on
        // it. Backward targets 1 from page 0 at offset 0.8, but stays on 0 at offset 0.5.
        val targetPage =
            if (forward.element) if (page == backgrounds.size - 1) page else page + 1 else if (positionOffset <= 0.7) page else page + 1
        if (page != targetPage) {
            // Backward, the images are passed in swapped order with 1 - positionOffset; for
            // example, offset 0.8 gives (bg1, bg0, 0.2).
            val backwardFraction = 1.0f - positionOffset
            if (forward.element) {
                fragment.requireView()
                    .findViewById<CrossfadingImageView>(R.id.iv_horizontal_background)
                    .setImages(backgrounds[page], backgrounds[targetPage], positionOffset)
            } else {
                fragment.requireView()
                    .findViewById<CrossfadingImageView>(R.id.iv_horizontal_background)
                    .setImages(backgrounds[targetPage], backgrounds[page], backwardFraction)
            }
        } else {
            // When the target equals the page, as forward on the last page, only the current
            // background is set, with no second image.
            fragment.requireView()
                .findViewById<CrossfadingImageView>(R.id.iv_horizontal_background)
                .setImages(backgrounds[targetPage], null, 0.0f)
        }
    }
}
