/*
 * Adapts the font provider's asynchronous result to the loader's callback and passes the requested
 * weight back. A success carries the typeface, and a failure carries a generic error string
 * resource while the provider's reason code is only logged.
 */
package app.ui2

import android.graphics.Typeface
import android.util.Log
import androidx.core.provider.FontsContractCompat
import com.evveno.android.model.appmodel.TypefaceOrError
import edson.alvarez.R

class FontRequestCallbackImpl(
    private val callback: (TypefaceOrError, Int) -> Unit,
    private val weight: Int
) : FontsContractCompat.FontRequestCallback() {
    override fun onTypefaceRequestFailed(reason: Int) {
        super.onTypefaceRequestFailed(reason)
        Log.i("FontUtil", "Typeface error: $reason")
        callback.invoke(TypefaceOrError(
            null, R.string.error_font_generic
        ), weight)
    }

    override fun onTypefaceRetrieved(typeface: Typeface?) {
        super.onTypefaceRetrieved(typeface)
        Log.i("FontUtil", "Typeface retrieved")
        callback.invoke(TypefaceOrError(
            typeface, null
        ), weight)
    }
}
