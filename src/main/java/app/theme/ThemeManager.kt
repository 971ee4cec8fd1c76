/*
 * Stores registered colours, typefaces and icons in maps keyed by theme enums, and resolves a
 * ThemeConfiguration's fields against them. A single shared manager is made with create() and read
 * through instance. fromAttributes turns a view's XML attributes into a configuration, and each
 * getter returns null where nothing was registered. Callers fill the public maps, then call
 * notifyChanged so listeners re-apply the theme.
 */
package app.theme

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import androidx.annotation.ColorInt
import com.pixplicity.themeable.ColorType
import com.pixplicity.themeable.FontType

public class ThemeManager {

    /**
     * A missing entry yields null from getTypeface; there is no fallback from bold to regular.
     */
    public val typefaces: HashMap<TypefaceKey, Typeface> = HashMap()
    /**
     * Empty until callers fill it, so the colour getters return null for any unregistered type.
     */
    public val colors: HashMap<ColorType, Int> = HashMap()
    public val icons: HashMap<ThemeIcon, ThemeImage> = HashMap()

    /**
     * Not deduplicated: a listener added twice is notified twice, and removeListener drops only
     * its first occurrence.
     */
    public val listeners: MutableList<ThemeChangeListener> = arrayListOf()

    companion object {
        private var current: ThemeManager? = null
        public val defaultStyle: TextStyle = TextStyle.body

        // The !! throws NullPointerException if this is read before create() has run.
        @get:JvmName("requireInstance")
        public val instance: ThemeManager
            get() = current!!

        @JvmStatic
        public fun getInstance(): ThemeManager = instance

        // Each call replaces the shared manager with a fresh one whose maps and listener list are
        // empty; references taken earlier still point at the old instance.
        public fun create(): ThemeManager {
            current = ThemeManager()
            return current!!
        }
    }

    /**
     * Each Int parameter is an index into styleable, and null skips that attribute. Values are
     * read as enum ordinals, so an out-of-range value throws from values()[...], and the finally
     * still recycles the TypedArray.
     */
    fun fromAttributes(
        context: Context,
        styleable: IntArray,
        textStyle: Int? = null,
        color: Int? = null,
        font: Int? = null,
        backgroundColor: Int? = null,
        popBackgroundColor: Int? = null,
        strokeColor: Int? = null,
        icon: Int? = null,
        attrs: AttributeSet?
    ): ThemeConfiguration {
        // With null attrs this default is returned unchanged: TEXT colour, SECONDARY font,
        // TRANSPARENT background, pop background and stroke, and no icon.
        val config = ThemeConfiguration()

        if (attrs != null) {
            val typedArray = context.theme.obtainStyledAttributes(attrs, styleable, 0, 0)

            try {
                // The style is applied first so that the separate attributes below override it; it
                // never sets popBackgroundColor or icon. Example: ordinal 5 is button_primary,
                // giving TEXT, PRIMARY, a HIGHLIGHT background and a TRANSPARENT stroke, and a
                // color attribute then replaces only TEXT.
                if (textStyle != null && typedArray.hasValue(textStyle)) {
                    val styleIndex = typedArray.getInt(textStyle, 0)
                    val style = TextStyle.values()[styleIndex]
                    config.color = style.color
                    config.font = style.font
                    config.backgroundColor = style.backgroundColor
                    config.strokeColor = style.strokeColor
                }

                if (color != null && typedArray.hasValue(color)) {
                    val colorIndex = typedArray.getInt(color, 0)
                    config.color = ColorType.values()[colorIndex]
                }

                if (backgroundColor != null && typedArray.hasValue(backgroundColor)) {
                    val colorIndex = typedArray.getInt(backgroundColor, 0)
                    config.backgroundColor = ColorType.values()[colorIndex]
                }

                if (popBackgroundColor != null && typedArray.hasValue(popBackgroundColor)) {
                    val colorIndex = typedArray.getInt(popBackgroundColor, 0)
                    config.popBackgroundColor = ColorType.values()[colorIndex]
                }

                if (strokeColor != null && typedArray.hasValue(strokeColor)) {
                    val colorIndex = typedArray.getInt(strokeColor, 0)
                    config.strokeColor = ColorType.values()[colorIndex]
                }

                if (font != null && typedArray.hasValue(font)) {
                    val fontIndex = typedArray.getInt(font, 0)
                    config.font = FontType.values()[fontIndex]
                }

                if (icon != null && typedArray.hasValue(icon)) {
                    val iconIndex = typedArray.getInt(icon, 0)
                    config.icon = ThemeIcon.values()[iconIndex]
                }
            } finally {
                typedArray.recycle()
            }
        }

        return config
    }

    fun typefaceFor(configuration: ThemeConfiguration, isBold: Boolean = false): Typeface? {
        return getTypeface(configuration, isBold)
    }

    @ColorInt
    fun getBackgroundColor(configuration: ThemeConfiguration): Int? {
        // Every type is looked up in the map, TRANSPARENT included, unlike getTextColor.
        return colors[configuration.backgroundColor]
    }

    @ColorInt
    fun getColor(colorType: ColorType): Int? {
        return colors[colorType]
    }

    @ColorInt
    fun getTextColor(configuration: ThemeConfiguration): Int? {
        return when (configuration.color) {
            // TRANSPARENT resolves to Color.TRANSPARENT without a map lookup, so it is never null.
            ColorType.TRANSPARENT -> Color.TRANSPARENT
            else -> colors[configuration.color]
        }
    }

    fun getIcon(configuration: ThemeConfiguration): ThemeImage? {
        // NONE returns null without touching the map; any other icon is null when not registered.
        return if (configuration.icon != ThemeIcon.NONE) {
            icons[configuration.icon]
        } else {
            null
        }
    }

    @ColorInt
    fun getStrokeColor(configuration: ThemeConfiguration): Int? {
        return colors[configuration.strokeColor]
    }

    fun getTypeface(configuration: ThemeConfiguration, bold: Boolean = false): Typeface? {
        return when (configuration.font) {
            // Bold selects the _BOLD key; for example, SECONDARY with bold true reads
            // SECONDARY_BOLD.
            FontType.PRIMARY -> typefaces[if (bold) TypefaceKey.PRIMARY_BOLD else TypefaceKey.PRIMARY]
            FontType.SECONDARY -> typefaces[if (bold) TypefaceKey.SECONDARY_BOLD else TypefaceKey.SECONDARY]
        }
    }

    fun getTypefaceForFont(fontType: FontType, bold: Boolean): Typeface? {
        return when (fontType) {
            FontType.PRIMARY -> typefaces[if (bold) TypefaceKey.PRIMARY_BOLD else TypefaceKey.PRIMARY]
            FontType.SECONDARY -> typefaces[if (bold) TypefaceKey.SECONDARY_BOLD else TypefaceKey.SECONDARY]
        }
    }

    /**
     * True only when that exact weight is registered, so callers can check before getTypeface
     * would return null.
     */
    fun hasTypeface(key: FontType, bold: Boolean): Boolean {
        return when (key) {
            FontType.PRIMARY -> typefaces[if (bold) TypefaceKey.PRIMARY_BOLD else TypefaceKey.PRIMARY] != null
            FontType.SECONDARY -> typefaces[if (bold) TypefaceKey.SECONDARY_BOLD else TypefaceKey.SECONDARY] != null
        }
    }

    fun addListener(listener: ThemeChangeListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: ThemeChangeListener) {
        listeners.remove(listener)
    }

    fun add(listener: ThemeChangeListener) = addListener(listener)

    fun remove(listener: ThemeChangeListener) = removeListener(listener)

    /**
     * Tells every listener to re-apply the theme; call it after colours, fonts or icons were put in
     * the maps. Runs on the main thread (posted there when called from another one), over a copy of
     * the list, since listeners may remove themselves.
     */
    fun notifyChanged() {
        // From another thread it re-posts itself to the main looper and returns; the posted call
        // then passes this check.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Handler(Looper.getMainLooper()).post { notifyChanged() }
            return
        }
        listeners.toList().forEach { it.onChanged() }
    }

    // Text styles; body is also used as the default style
    public enum class TextStyle(
        public val color: ColorType,
        public val font: FontType,
        public val backgroundColor: ColorType,
        public val strokeColor: ColorType
    ) {
        /**
         * Five-argument entries go through the mask constructor. A mask of 12 sets both bits 4 and
         * 8, so background and stroke become TRANSPARENT and their null arguments are never
         * dereferenced.
         */
        title(ColorType.TEXT, FontType.PRIMARY, null, null, 12),
        subtitle(ColorType.TEXT, FontType.PRIMARY, null, null, 12),

        body(ColorType.TEXT, FontType.SECONDARY, null, null, 12),
        caption(ColorType.COLOR_A, FontType.SECONDARY, null, null, 12),
        footnote(ColorType.COLOR_B, FontType.SECONDARY, null, null, 12),

        /**
         * A mask of 8 leaves bit 4 clear, so backgroundColor!! keeps HIGHLIGHT while the stroke
         * becomes TRANSPARENT.
         */
        button_primary(ColorType.TEXT, FontType.PRIMARY, ColorType.HIGHLIGHT, null, 8),
        button_secondary(ColorType.HIGHLIGHT, FontType.PRIMARY, null, null, 12),

        /**
         * Four arguments call the primary constructor directly, so both colours are used as given.
         */
        radiobutton(ColorType.TEXT, FontType.PRIMARY, ColorType.COLOR_B, ColorType.HIGHLIGHT),
        ;

        // Bit 4 of defaultMask makes the background transparent, bit 8 the stroke
        constructor(color: ColorType, font: FontType, backgroundColor: ColorType?, strokeColor: ColorType?, defaultMask: Int) :
                this(
                        color,
                        font,
                        if (defaultMask and 4 != 0) ColorType.TRANSPARENT else backgroundColor!!,
                        if (8 and defaultMask != 0) ColorType.TRANSPARENT else strokeColor!!
                )
    }
}
