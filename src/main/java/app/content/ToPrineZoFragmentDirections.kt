/*
 * Describes the navigation action to the PrineZo screen, carrying a content item under "content"
 * and a window title under "windowTitle". getArguments builds a new Bundle on each call, choosing
 * Parcelable or Serializable storage by the interface Content implements. equals and hashCode
 * cover both values.
 */
package app.content

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavDirections

import com.evveno.android.model.Content

import edson.alvarez.R

import java.io.Serializable

class ToPrineZoFragmentDirections(
    val content: Content?,
    val windowTitle: String?
) : NavDirections {
    override fun getActionId(): Int = R.id.toPrineZoFragment

    override fun getArguments(): Bundle {
        val result = Bundle()
        // The content and the title may be null and are stored as given.
        if (Parcelable::class.java.isAssignableFrom(Content::class.java)) {
            // Casting to Parcelable? rather than Parcelable is what lets a null content through
            // without throwing.
            result.putParcelable("content", content as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Content::class.java)) {
            result.putSerializable("content", content as Serializable?)
        } else {
            throw UnsupportedOperationException(Content::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        // putString with a null title still records the key, so containsKey on the receiving side
        // is true.
        result.putString("windowTitle", this.windowTitle)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ToPrineZoFragmentDirections) return false
        if (content != other.content) return false
        if (windowTitle != other.windowTitle) return false
        return true
    }

    override fun hashCode(): Int {
        var result = content?.hashCode() ?: 0
        // Both values null give 31 * 0 + 0 = 0.
        result = 31 * result + (windowTitle?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ToPrineZoFragment(content=$content, windowTitle=$windowTitle)"
    }
}
