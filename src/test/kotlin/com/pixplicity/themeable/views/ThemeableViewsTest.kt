/*
 * Tests the themeable views under Robolectric against a ThemeManager registry. An AppModel is
 * parsed from a JSON template through the app's Retrofit converter and pushed into the registry by
 * the colour, icon and font builders, and notifyChanged then lets the views restyle. The first
 * test checks colours, typefaces, icons and tints before and after a second model. The second
 * covers the fallback for a server icon that cannot load, and the collapse settings on short text.
 * The third checks that each styleable array is in id order and that every view reads one full
 * attribute set at its own indices.
 */
package com.pixplicity.themeable.views

import android.app.Application
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.TextViewCompat
import app.theme.Styleables
import app.theme.ThemeIcon
import app.theme.ThemeImage
import app.theme.ThemeManager
import app.theme.TypefaceKey
import app.ui2.FontLoader
import com.evveno.android.data.api.Api
import com.evveno.android.data.api.ConnectivityLiveData
import com.evveno.android.model.appmodel.AppModel
import com.evveno.android.model.appmodel.ColorBuilder
import com.evveno.android.model.appmodel.FontBuilder
import com.evveno.android.model.appmodel.IconBuilder
import com.pixplicity.themeable.ColorType
import com.pixplicity.themeable.FontType
import edson.alvarez.R
import okhttp3.Cache
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/** J31: the themeable views take colours, fonts and icons of the app model from ThemeManager, and follow it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ThemeableViewsTest {
    /**
     * The activity is built at construction. JUnit creates a new test instance per method, so each
     * test has its own activity.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Before
    fun koin() {
        // Koin starts before each test with only these two singles and stops after it, because
        // startKoin refuses to run while a container is already started. 1L shl 20 is a 1 MiB
        // cache.
        startKoin { modules(module { single { ConnectivityLiveData() }; single { Cache(File("target/test-cache"), 1L shl 20) } }) }
    }

    @After
    fun stop() = stopKoin()

    /**
     * The icons argument is spliced in right after the fonts object, so it must be empty or start
     * with a comma. Colours may be given with or without a leading #.
     */
    private fun appModel(colors: String, fonts: String, icons: String): AppModel =
        Api.noAuthRetrofit.responseBodyConverter<AppModel>(AppModel::class.java, emptyArray()).convert(
            """{"id": "app-1", "name": "Demo", "comments": true, "likes": true, "can_add_content": true,
              "main_content_url": "https://example.org", "menu_enabled": false, "pages": [],
              "app_module": {"auth": {}, "messages": {}, "profile": {}},
              "content_module": {"photo": {}, "post": {}, "video": {}, "live": {}, "event": {}, "merchandise": {}},
              "colors": {$colors}, "fonts": {$fonts, "primary_weights": {}, "secondary_weights": {}} $icons}"""
                .toResponseBody("application/json".toMediaType())
        )!!

    /** Fills the registry from an app model the way the app does, then tells the views. */
    private fun fill(theme: ThemeManager, model: AppModel) {
        // ColorBuilder is given the model's colours and ten defaults by position; theme.colors is
        // then copied from ColorBuilder.colors().
        ColorBuilder.build(model.colors, arrayOf("#000000", "#000000", "#000000", "#000000", "#000000",
            "#000000", "#000000", "#00000000", "#000000", "#ffffff"))
        ColorBuilder.colors().forEach { theme.colors[it.key] = it.color }
        IconBuilder.build(model.getIcons(), AppModel.getDefaultIcons())
        // Icons without an image are skipped, so the registry keeps whatever it held for them.
        IconBuilder.icons.forEach { (icon, image) -> if (image != null) theme.icons[icon] = image }
        FontBuilder.build(model.fonts, arrayOf("Roboto", "Roboto"))
        FontBuilder.fonts().filterNotNull().forEach { font ->
            for (weight in listOf(font.weights.medium, font.weights.bold)) {
                // Each font is loaded at its medium and bold weights. The callback reports the
                // weight it loaded, so anything above medium files as a bold key; for example, the
                // bold load of the secondary font becomes SECONDARY_BOLD.
                FontLoader(activity).loadFont(font.name, weight) { result, w ->
                    val bold = w > font.weights.medium
                    val key = if (font.key == FontType.PRIMARY) (if (bold) TypefaceKey.PRIMARY_BOLD else TypefaceKey.PRIMARY)
                    else (if (bold) TypefaceKey.SECONDARY_BOLD else TypefaceKey.SECONDARY)
                    theme.typefaces[key] = result.typeface!!
                }
            }
        }
        // Views already on screen pick up the new registry only through this call, and the second
        // fill relies on it.
        theme.notifyChanged()
    }

    /**
     * Values stay strings as in XML, such as "true", "2dp" or "title", for each view to parse.
     */
    private fun attrs(vararg pairs: Pair<Int, String>): AttributeSet =
        Robolectric.buildAttributeSet().apply { pairs.forEach { (id, value) -> addAttribute(id, value) } }.build()

    /**
     * Runs pending main-looper work and polls the condition up to 200 times with 25 ms sleeps,
     * about 5 seconds. On timeout it returns quietly, and the assertions after it report the
     * failure.
     */
    private fun idle(until: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (until()) return
            Thread.sleep(25)
        }
    }

    @Test
    fun viewsShowTheRegistryAndFollowItsChanges() {
        val theme = ThemeManager.create()
        // One colour comes without # and one with; both are expected below in the same form, with
        // 112233 read as opaque 0xff112233.
        fill(theme, appModel(""""color_text_icon": "112233", "color_highlight": "#445566"""",
            """"primary": "Roboto Condensed", "secondary": "Roboto"""", ""))

        val text = CATextView(activity, attrs(R.attr.ca_textStyle to "title"))
        val button = CAButton(activity, attrs(R.attr.ca_textStyle to "button_primary", R.attr.ca_icon to "icon_send",
            R.attr.ca_bold to "true"))
        val imageButton = CAImageButton(activity, attrs(R.attr.ca_color to "highlight", R.attr.ca_icon to "icon_like"))
        activity.setContentView(LinearLayout(activity).apply { addView(text); addView(button); addView(imageButton) })

        val text1 = 0xff112233.toInt()
        val highlight1 = 0xff445566.toInt()
        assertEquals(text1, text.currentTextColor)
        assertSame(theme.typefaces[TypefaceKey.PRIMARY], text.typeface)
        assertEquals(text1, button.currentTextColor)
        assertEquals(highlight1, (button.background as ColorDrawable).color)
        assertSame(theme.typefaces[TypefaceKey.PRIMARY_BOLD], button.typeface)
        // getCompoundDrawables lists left, top, right and bottom, so index 0 is where icon_send's
        // ic_send is expected, tinted with the text colour.
        assertEquals(R.drawable.ic_send, shadowOf(button.compoundDrawables[0]).createdFromResId)
        assertEquals(text1, TextViewCompat.getCompoundDrawableTintList(button)!!.defaultColor)
        assertEquals(R.drawable.ic_not_favorite, shadowOf(imageButton.drawable).createdFromResId)
        assertEquals(highlight1, imageButton.imageTintList!!.defaultColor)

        // A second app model: other colours and fonts, and a server icon for "like".
        val oldPrimary: Typeface = text.typeface
        fill(theme, appModel(""""color_text_icon": "#aabbcc", "color_highlight": "ddeeff"""",
            """"primary": "Roboto", "secondary": "Roboto Condensed"""",
            """, "icon_like": "android.resource://edson.alvarez/drawable/ic_share""""))
        // The server icon loads asynchronously, and the tint is expected to be null once it is
        // shown, so idle waits on that.
        idle { imageButton.imageTintList == null }

        assertEquals(0xffaabbcc.toInt(), text.currentTextColor)
        assertNotSame(oldPrimary, text.typeface)
        assertSame(theme.typefaces[TypefaceKey.PRIMARY], text.typeface)
        assertEquals(0xffaabbcc.toInt(), button.currentTextColor)
        assertEquals(0xffddeeff.toInt(), (button.background as ColorDrawable).color)
        assertSame(theme.typefaces[TypefaceKey.PRIMARY_BOLD], button.typeface)
        // The server icon replaces the bundled one and keeps its own colours.
        assertNotEquals(R.drawable.ic_not_favorite, shadowOf(imageButton.drawable).createdFromResId)
        assertNull(imageButton.imageTintList)
    }

    @Test
    fun fallbacksHoldForAFailedServerIconAndAShortText() {
        val theme = ThemeManager.create()
        // A server icon that cannot be loaded: the bundled one is shown in its place.
        theme.icons[ThemeIcon.ICON_SEND] = ThemeImage("android.resource://edson.alvarez/drawable/no_such_icon", R.drawable.ic_send)
        // Its ThemeImage pairs a URI that cannot be resolved with ic_send, which is the drawable
        // expected once the load settles.
        val button = CAButton(activity, attrs(R.attr.ca_icon to "icon_send"))
        idle { button.compoundDrawables[0] != null }
        assertEquals(R.drawable.ic_send, shadowOf(button.compoundDrawables[0]).createdFromResId)

        // Labels and a limit set in code on a text within the limit leave the text whole.
        val text = CATextView(activity, attrs()).apply { text = "Short" }
        // Five characters against a limit of 100 leaves nothing to collapse.
        text.setShowLessButtonText("Show less")
        text.setShowMoreButtonText("Show more")
        text.setMaxCharactersToCollapse(100)
        assertEquals("Short", text.text.toString())
    }

    @Test
    fun eachViewReadsItsAttributesAtItsOwnIndices() {
        // The arrays are in attribute-id order, the documented contract of obtainStyledAttributes.
        for (array in Styleables.run { listOf(BackgroundView, BackgroundImageView, CAButton, CAConstraintLayout,
                CATextView, CAGradientView, CAImageButton, CAImageView, CAProgress, CARadioButton, CARecyclerView,
                CASpinner, CASwitch, CAToggleButton) }) {
            // sorted() equals the array only when the ids ascend; an array such as [3, 1, 2] would
            // fail.
            assertEquals(array.sorted(), array.toList())
        }
        val theme = ThemeManager.create()
        theme.colors[ColorType.HIGHLIGHT] = 0xff445566.toInt()
        theme.colors[ColorType.COLOR_B] = 0xff0000ff.toInt()
        // Every attribute a view's array holds, set to a value no neighbouring index could yield.
        val all = attrs(R.attr.ca_alpha to "0.5", R.attr.ca_bold to "true", R.attr.ca_strokeWidth to "2dp",
            R.attr.ca_backgroundColor to "highlight", R.attr.ca_textStyle to "caption", R.attr.ca_color to "color_b",
            R.attr.ca_font to "primary", R.attr.ca_popBackgroundColor to "post_bubble", R.attr.ca_strokeColor to "white",
            R.attr.ca_icon to "icon_chatterbox", R.attr.ca_maxLength to "12", R.attr.ca_iconSize to "20dp",
            R.attr.ca_roundedBackground to "true", R.attr.ca_circle to "true")

        // Each value names a different ColorType, font or icon, so a view reading a neighbouring
        // index would report the wrong one here.
        val text = CATextView(activity, all).configuration
        assertEquals(listOf(ColorType.COLOR_B, FontType.PRIMARY, ColorType.HIGHLIGHT, app.theme.ThemeIcon.ICON_CHATTERBOX),
            listOf(text.color, text.font, text.backgroundColor, text.icon))
        val button = CAButton(activity, all).configuration
        assertEquals(listOf(ColorType.COLOR_B, FontType.PRIMARY, ColorType.HIGHLIGHT, app.theme.ThemeIcon.ICON_CHATTERBOX),
            listOf(button.color, button.font, button.backgroundColor, button.icon))
        // ca_alpha (a float) and the background colour sit side by side in CAConstraintLayout.
        val layout = CAConstraintLayout(activity, all)
        // ca_alpha 0.5 gives 0.5 × 255 = 127.5, which becomes alpha 0x7f over highlight 0x445566,
        // the colour ca_backgroundColor names.
        assertEquals(0x7f445566, (layout.background as ColorDrawable).color)
        // BackgroundView is expected to take its colour from ca_color (color_b, 0x0000ff) with the
        // same alpha.
        assertEquals(0x7f0000ff, (BackgroundView(activity, all).background as ColorDrawable).color)
        // CARecyclerView is expected at full alpha, with ca_alpha not applied.
        assertEquals(0xff0000ff.toInt(), (CARecyclerView(activity, all).background as ColorDrawable).color)
        // The others must construct from the same attributes without reading one as another's type.
        CAEditText(activity, all); CAGradientView(activity, all); CAImageButton(activity, all); CAImageView(activity, all)
        // These calls assert nothing; the test passes for them if construction throws nothing.
        CAProgress(activity, all); CARadioButton(activity, all); CASpinner(activity, all); CASwitch(activity, all)
        CAToggleButton(activity, all); BackgroundImageView(activity, all)
    }
}
