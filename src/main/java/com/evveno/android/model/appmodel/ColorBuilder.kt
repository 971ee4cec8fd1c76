/*
 * Builds a shared palette from color types mapped to optional strings, fills nulls from a
 * positional defaults array, and returns colors as Android ints.
 */
package com.evveno.android.model.appmodel

import com.pixplicity.themeable.Color
import com.pixplicity.themeable.ColorType

object ColorBuilder : ThemeBuilder<Map<ColorType, String?>, String?>() {

 /**
  * Never cleared, so types absent from a later build keep their earlier entries.
  */
 private  var colorPalette = HashMap<ColorType, Color>()

    fun colors() = colorPalette.values

    /**
     * A missing type or a null value yields BLACK; otherwise parseColor, which throws on strings
     * it cannot parse.
     */
    fun getColor(colorType: ColorType) : Int{
        val colorValue = colorPalette[colorType]?.value?.addPrefix()
        return if(colorValue != null){
            android.graphics.Color.parseColor(colorValue)
        }
        else{
            android.graphics.Color.BLACK
        }
    }

    override fun build(elements: Map<ColorType, String?>, defaultValues: Array<String?>) {

        // Seeded first so CALL_TO_ACTION exists even when elements omit it, and a map entry
        // overrides it; index 6 is always read.
        colorPalette[ColorType.CALL_TO_ACTION] = Color(ColorType.CALL_TO_ACTION, defaultValues[6])

        elements.entries.forEach {
            if(it.value == null){
                // Missing values fall back to the default at the type's position
                val color = when(it.key){
                    ColorType.COLOR_A -> defaultValues[0]
                    ColorType.COLOR_B -> defaultValues[1]
                    ColorType.HIGHLIGHT -> defaultValues[2]
                    ColorType.OVERLAY -> defaultValues[3]
                    ColorType.TEXT -> defaultValues[4]
                    ColorType.POST_BUBBLE -> defaultValues[5]
                    ColorType.CALL_TO_ACTION -> defaultValues[6]
                    ColorType.TRANSPARENT ->  defaultValues[7]
                    ColorType.BLACK ->  defaultValues[8]
                    ColorType.WHITE -> defaultValues[9]

                }
                colorPalette[it.key] = Color(it.key, color)
            }else{
                colorPalette[it.key] = Color(it.key, it.value!!)
            }
        }
    }


}
