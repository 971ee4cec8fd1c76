package app.ui

import app.theme.ThemeManager
import app.theme.TypefaceKey
import com.evveno.android.MainActivity
import com.evveno.android.model.appmodel.TypefaceOrError
import com.pixplicity.themeable.Font
import com.pixplicity.themeable.FontType

/**
 * A listener that runs after a font's Typeface has been loaded.
 *
 * Grab the typeface and set it in our memory cache.
 */
class TypefaceCallback constructor(font: Font, activity: MainActivity, cache: ThemeManager) : Function2<TypefaceOrError, Int, Unit> {
    private val font: Font
    private val typefaceCache: ThemeManager;

    /**
     * Nothing is cached when no typeface was loaded.
     */
    override fun invoke(result: TypefaceOrError, weight: Int) {
        val typeface = result.typeface
        if (typeface != null) {
            val key: TypefaceKey
            val fontKey = font.key
            // Weights strictly above the font's medium weight count as bold, so medium itself maps
            // to the regular key.
            val boldWeight = font.weights.medium
            val bold = weight > boldWeight
            // The when is exhaustive over FontType, so adding a type forces a new key here.
            key = when (fontKey) {
                FontType.PRIMARY -> if (bold) {
                    TypefaceKey.PRIMARY_BOLD
                } else {
                    TypefaceKey.PRIMARY
                }
                FontType.SECONDARY -> if (bold) {
                    TypefaceKey.SECONDARY_BOLD
                } else {
                    TypefaceKey.SECONDARY
                }
            }
            // A later load for the same key overwrites the earlier typeface.
            typefaceCache.typefaces[key] = typeface
            // Fonts arrive after the views that use them: let those views apply it.
            typefaceCache.notifyChanged()
        }
    }

    init {
        this.font = font
        this.typefaceCache = cache
    }

}
