/*
 * Navigation directions to R.id.to_watchStreamFragment that carry one optional content item as the
 * bundle argument "content", and are equal when their contents are equal.
 */
package app.mainfeed

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.evveno.android.model.Content
import edson.alvarez.R
import java.io.Serializable

public class ToWatchStreamDirections(
    public val content: Content?
) : NavDirections {
    @Suppress("UNCHECKED_CAST")
    override fun getArguments(): Bundle {
        val result = Bundle()
        // Parcelable is checked before Serializable, so a type implementing both goes in as a
        // Parcelable.
        if (Parcelable::class.java.isAssignableFrom(Content::class.java)) {
            result.putParcelable("content", this.content)
        } else if (Serializable::class.java.isAssignableFrom(Content::class.java)) {
            result.putSerializable("content", this.content as Serializable?)
        } else {
            // Reached only if Content implements neither interface, and then thrown on every
            // getArguments call.
            throw UnsupportedOperationException(Content::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    override fun getActionId(): Int = R.id.to_watchStreamFragment

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ToWatchStreamDirections) return false
        if (this.content != other.content) return false
        return true
    }

    override fun hashCode(): Int {
        // Matches equals, which compares only content; a null content hashes to 0.
        return content.hashCode()
    }

    override fun toString(): String {
        return "ToWatchStreamFragment(content=$content)"
    }
}
