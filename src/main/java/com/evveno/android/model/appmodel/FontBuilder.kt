/*
 * Holds the primary and the optional secondary font, built from a FontResponse whose missing names
 * fall back to defaultValues[0] and [1].
 */
package com.evveno.android.model.appmodel

import com.pixplicity.themeable.Font
import com.pixplicity.themeable.FontResponse
import com.pixplicity.themeable.FontType

object FontBuilder : ThemeBuilder<FontResponse, String>() {
    private  lateinit var primaryFont: Font
    private  var secondaryFont: Font? = null

    /**
     * Calling this before build throws, since primaryFont is lateinit.
     */
    fun fonts() =
        arrayOf(primaryFont, secondaryFont)

    override fun build(elements: FontResponse, defaultValues: Array<String>) {
        primaryFont = Font(FontType.PRIMARY, elements.primary ?: defaultValues[0], elements.primaryWeights)
        secondaryFont = Font(FontType.SECONDARY, elements.secondary ?: defaultValues[1], elements.secondaryWeights)
    }


}
