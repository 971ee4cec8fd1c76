/*
 * Holds the single required userId navigation argument and rebuilds it from a Bundle, throwing
 * instead of returning an instance with a missing or null id.
 */
package app.ui.addcontent.contenttype

import android.os.Bundle
import androidx.navigation.NavArgs

data class ChooseNewContentTypeFragmentArgs(
        val userId: String
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ChooseNewContentTypeFragmentArgs {
            // The class loader is set before any read so that values unparcelled from the bundle
            // resolve against this app's classes.
            bundle.setClassLoader(ChooseNewContentTypeFragmentArgs::class.java.classLoader)
            val __userId : String?
            if (bundle.containsKey("userId")) {
                __userId = bundle.getString("userId")
                if (__userId == null) {
                    throw IllegalArgumentException("Argument \"userId\" is marked as non-null but was" +
                            " passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"userId\" is missing and" +
                        " does not have an android:defaultValue")
            }
            return ChooseNewContentTypeFragmentArgs(__userId)
        }
    }
}
