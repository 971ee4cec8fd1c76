/*
 * Describes the navigation action to the stream screen, carrying one content item under "content".
 * getArguments stores it as Parcelable or Serializable by the interface Content implements, and
 * throws UnsupportedOperationException if it implements neither. Equality and hashing use the
 * content alone.
 */
package app.content

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavDirections

import com.evveno.android.model.Content

import edson.alvarez.R

import java.io.Serializable

class ToWatchStreamFragmentDirections(val content: Content?) : NavDirections {
    override fun getActionId(): Int = R.id.to_watchStreamFragment

    override fun getArguments(): Bundle {
        val result = Bundle()
        // A null content is stored as null, as the nullable property allows.
        if (Parcelable::class.java.isAssignableFrom(Content::class.java)) {
            // Parcelable is tested first, so a Content implementing both is stored as Parcelable.
            result.putParcelable("content", content as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Content::class.java)) {
            result.putSerializable("content", content as Serializable?)
        } else {
            throw UnsupportedOperationException(Content::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ToWatchStreamFragmentDirections) return false
        if (content != other.content) return false
        return true
    }

    override fun hashCode(): Int {
        // A null content hashes to 0.
        return content?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "ToWatchStreamFragment(content=${content})"
    }
}
