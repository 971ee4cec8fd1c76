/*
 * Loads a typeface by name and weight and reports it through a callback that also gets the weight
 * back. Roboto and Roboto Condensed come from bundled resources and are answered at once. Every
 * other name is requested from the Google Play services font provider, whose answer arrives
 * asynchronously through FontRequestCallbackImpl.
 */
package app.ui2

import android.content.Context
import android.graphics.Typeface
import android.os.Handler
import android.util.Log
import androidx.core.content.res.ResourcesCompat
import androidx.core.provider.FontRequest
import androidx.core.provider.FontsContractCompat
import com.evveno.android.model.appmodel.TypefaceOrError
import edson.alvarez.R

class FontLoader(private val context: Context) {
    fun loadFont(fontName: String, weight: Int, callback: (TypefaceOrError, Int) -> Unit) {
        var typeface: Typeface?
        when (fontName) {
            "Roboto" -> {
                // A weight of 600 or more selects the bold file.
                typeface = ResourcesCompat.getFont(context, if (weight >= 600) R.font.roboto_bold else R.font.roboto)
                if (typeface == null) {
                    // A missing bundled font is reported with error value 1 and no typeface.
                    callback.invoke(TypefaceOrError(
                        null, 1
                    ), weight)
                } else {
                    callback.invoke(TypefaceOrError(
                        typeface, null
                    ), weight)
                }
                return
            }
            "Roboto Condensed" -> {
                typeface = ResourcesCompat.getFont(context, if (weight >= 600) R.font.robotocondensed_bold else R.font.robotocondensed)
                if (typeface == null) {
                    callback.invoke(TypefaceOrError(
                        null, 1
                    ), weight)
                } else {
                    callback.invoke(TypefaceOrError(
                        typeface, null
                    ), weight)
                }
                return
            }
            else -> {
                // Provided by Google
            }
        }
        Log.v("FontUtil", "Requesting font $fontName")
        // Query string for the downloadable font provider; besteffort lets it return a close match
        // when the exact weight is not available.
        val query = "name=$fontName&weight=$weight&besteffort=true"

        val request = FontRequest(
            "com.google.android.gms.fonts",
            "com.google.android.gms",
            query,
            R.array.com_google_android_gms_fonts_certs
        )
        val fontCallback = FontRequestCallbackImpl(callback, weight)
        // Handler() binds to the calling thread's Looper, so this call needs a thread that has
        // one, and the result is delivered there.
        FontsContractCompat.requestFont(context, request, fontCallback, Handler())
    }
}
