/*
 * Each array's order sets the index at which its view reads each attribute value. Inserting,
 * removing or reordering an entry shifts every later index and must be matched in that view.
 * Shared attributes sit at different positions in different arrays: ca_color is index 2 in
 * BackgroundView, 4 in CAButton and 0 in CAImageView.
 */
package app.theme

import edson.alvarez.R.attr.ca_alpha
import edson.alvarez.R.attr.ca_backgroundColor
import edson.alvarez.R.attr.ca_bold
import edson.alvarez.R.attr.ca_circle
import edson.alvarez.R.attr.ca_color
import edson.alvarez.R.attr.ca_font
import edson.alvarez.R.attr.ca_icon
import edson.alvarez.R.attr.ca_iconSize
import edson.alvarez.R.attr.ca_maxLength
import edson.alvarez.R.attr.ca_popBackgroundColor
import edson.alvarez.R.attr.ca_roundedBackground
import edson.alvarez.R.attr.ca_showLessText
import edson.alvarez.R.attr.ca_showMoreText
import edson.alvarez.R.attr.ca_strokeColor
import edson.alvarez.R.attr.ca_strokeWidth
import edson.alvarez.R.attr.ca_textStyle

/**
 * The attribute arrays the themeable views read, each in the index order its view reads them (the
 * declare-styleables in res/values/attrs.xml name the same attributes). Built here rather than taken
 * from R.styleable, whose arrays aapt sorts by attribute id.
 */
object Styleables {
    @JvmField val BackgroundView = intArrayOf(ca_alpha, ca_backgroundColor, ca_color)
    @JvmField val BackgroundImageView = intArrayOf(ca_alpha, ca_backgroundColor, ca_color)
    @JvmField val CAButton = intArrayOf(ca_alpha, ca_bold, ca_backgroundColor, ca_textStyle, ca_color, ca_font, ca_icon, ca_iconSize)
    @JvmField val CAConstraintLayout = intArrayOf(ca_alpha, ca_backgroundColor)
    /**
     * There is no ca_alpha here, so ca_bold is index 0, whereas it is index 1 in CAButton.
     */
    @JvmField val CATextView = intArrayOf(ca_bold, ca_backgroundColor, ca_textStyle, ca_color, ca_font, ca_icon,
        ca_maxLength, ca_showLessText, ca_showMoreText, ca_iconSize, ca_roundedBackground)
    @JvmField val CAGradientView = intArrayOf(ca_color)
    /**
     * ca_strokeWidth is index 1 here, which pushes ca_backgroundColor to index 2.
     */
    @JvmField val CAImageButton = intArrayOf(ca_alpha, ca_strokeWidth, ca_backgroundColor, ca_textStyle, ca_color, ca_icon,
        ca_iconSize, ca_circle)
    @JvmField val CAImageView = intArrayOf(ca_color, ca_icon)
    @JvmField val CAProgress = intArrayOf(ca_color)
    @JvmField val CARadioButton = intArrayOf(ca_backgroundColor, ca_textStyle, ca_color, ca_font, ca_strokeColor)
    @JvmField val CARecyclerView = intArrayOf(ca_backgroundColor, ca_color)
    @JvmField val CASpinner = intArrayOf(ca_backgroundColor, ca_textStyle, ca_color, ca_font, ca_popBackgroundColor)
    @JvmField val CASwitch = intArrayOf(ca_backgroundColor, ca_textStyle, ca_color, ca_font)
    @JvmField val CAToggleButton = intArrayOf(ca_backgroundColor, ca_textStyle, ca_color, ca_font, ca_strokeColor)
}
