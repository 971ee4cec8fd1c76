/*
 * Rebuilds the two required arguments of the media description screen, contentType and userId,
 * from a navigation Bundle. Each is checked in turn, and the first one that is absent or null
 * throws. The keys match those written by ToAddDescriptionFragmentDirections.getArguments, which
 * accepts a null userId; a bundle holding that null makes fromBundle throw
 * IllegalArgumentException here.
 */
package app.ui.addcontent.description

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.evveno.android.model.ContentType
import java.io.Serializable

data class AddDescriptionMediaFragmentArgs(
        val contentType: ContentType,
        val userId: String
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AddDescriptionMediaFragmentArgs {
            bundle.setClassLoader(AddDescriptionMediaFragmentArgs::class.java.classLoader)
            val __contentType : ContentType?
            if (bundle.containsKey("contentType")) {
                // bundle.get returns the stored object whichever way it was written, so one cast
                // serves both the putParcelable and putSerializable paths of getArguments. A type
                // that is neither throws UnsupportedOperationException.
                if (Parcelable::class.java.isAssignableFrom(ContentType::class.java) ||
                        Serializable::class.java.isAssignableFrom(ContentType::class.java)) {
                    __contentType = bundle.get("contentType") as ContentType?
                    if (__contentType == null) {
                        throw IllegalArgumentException("Argument \"contentType\" is marked as non-null but" +
                                " was passed a null value.")
                    }
                } else {
                    throw UnsupportedOperationException(ContentType::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"contentType\" is missing" +
                        " and does not have an android:defaultValue")
            }
            // userId is checked only after contentType succeeds, so a bundle missing both keys
            // reports contentType.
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
            return AddDescriptionMediaFragmentArgs(__contentType, __userId)
        }
    }
}
