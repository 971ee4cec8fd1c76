/*
 * Shifts each ViewPager2 page sideways in proportion to its position, using the offset and
 * pageMargin dimensions read once at construction.
 */
package app.menu

import android.content.res.Resources
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import edson.alvarez.R

class HorizontalPageTransformer(resources: Resources) : ViewPager2.PageTransformer {
    private val offset: Int
    private val pageMargin: Int

    override fun transformPage(page: View, pos: Float) {
        // With offset 16 px and pageMargin 8 px the factor is -40, so a page at pos 0.5 moves -20
        // px and the page at pos 0 stays put.
        val transformationAmount = (-(offset * 2 + pageMargin)).toFloat() * pos
        when {
            // Pages left of -1 take the opposite sign: at pos -2 the amount is 80 and the page
            // moves -80 px.
            pos < -1 -> {
                page.translationX = -transformationAmount
            }
            pos <= 1 -> {
                page.translationX = transformationAmount
            }
            else -> {
                page.translationX = transformationAmount
            }
        }
    }

    init {
        offset = resources.getDimensionPixelOffset(R.dimen.offset)
        pageMargin = resources.getDimensionPixelOffset(R.dimen.pageMargin)
    }
}
