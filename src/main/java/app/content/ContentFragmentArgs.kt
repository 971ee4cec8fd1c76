/*
 * Rebuilds the content screen's navigation arguments from a Bundle and gives them value semantics.
 * fromBundle reads three keys: "contentLayout" falls back to Layout.SINGLE when absent, while
 * "windowTitle" and "id" must be present or an IllegalArgumentException is thrown. equals,
 * hashCode and toString all cover the three properties.
 */
package app.content

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavArgs

import com.evveno.android.model.appmodel.Layout

import java.io.Serializable

class ContentFragmentArgs(
    val contentLayout: Layout,
    val windowTitle: String?,
    val id: Int
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ContentFragmentArgs {
            // The class loader is set first so the bundle can unmarshal the stored Layout value.
            bundle.classLoader = ContentFragmentArgs::class.java.classLoader
            val __contentLayout : Layout?
            if (bundle.containsKey("contentLayout")) {
                // The type check runs before reading, so a Layout that is neither Parcelable nor
                // Serializable throws even when a value is present.
                if (Parcelable::class.java.isAssignableFrom(Layout::class.java) || Serializable::class.java.isAssignableFrom(Layout::class.java)) {
                    __contentLayout = bundle.get("contentLayout") as Layout?
                } else {
                    throw UnsupportedOperationException(Layout::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A key that is present but holds null is rejected; only a missing key gets the
                // default.
                if (__contentLayout == null) {
                    throw IllegalArgumentException("Argument \"contentLayout\" is marked as non-null but was passed a null value.")
                }
            } else {
                __contentLayout = Layout.SINGLE
            }
            val __windowTitle : String?
            if (bundle.containsKey("windowTitle")) {
                // The title may be null; only the key has to exist.
                __windowTitle = bundle.getString("windowTitle")
            } else {
                throw IllegalArgumentException("Required argument \"windowTitle\" is missing and does not have an android:defaultValue")
            }
            val __id : Int
            if (bundle.containsKey("id")) {
                // Bundle.getInt returns 0 if the stored value is not an int.
                __id = bundle.getInt("id")
            } else {
                throw IllegalArgumentException("Required argument \"id\" is missing and does not have an android:defaultValue")
            }
            return ContentFragmentArgs(__contentLayout, __windowTitle, __id)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ContentFragmentArgs) return false

        if (contentLayout != other.contentLayout) return false
        if (windowTitle != other.windowTitle) return false
        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        // A null title adds 0, so layout L, null title and id 7 give 31 * (31 * L.hashCode()) + 7.
        var result = contentLayout.hashCode()
        result = 31 * result + (windowTitle?.hashCode() ?: 0)
        result = 31 * result + id
        return result
    }

    override fun toString(): String {
        return "ContentFragmentArgs(contentLayout=$contentLayout, windowTitle=$windowTitle, id=$id)"
    }
}
