/*
 * Describes the navigation action to the content details screen, carrying a content item, a
 * comment id and a flag for opening the keyboard. getArguments packs them into a new Bundle under
 * "content", "commentId" and "openKeyboard", storing the content as Parcelable or Serializable by
 * the interface Content implements. equals and hashCode cover all three values.
 */
package app.content

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavDirections

import com.evveno.android.model.Content

import edson.alvarez.R

import java.io.Serializable

class ToContentDetailsFragmentDirections(
    val content: Content?,
    val commentId: Int,
    val openKeyboard: Boolean
) : NavDirections {
    override fun getActionId(): Int = R.id.toContentDetailsFragment

    override fun getArguments(): Bundle {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(Content::class.java)) {
            // The cast is to a non-null type, so a null content throws here instead of being
            // stored.
            result.putParcelable("content", content as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Content::class.java)) {
            result.putSerializable("content", content as Serializable)
        } else {
            // Reached only when Content implements neither interface; the check is repeated on
            // every call.
            throw UnsupportedOperationException(Content::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        result.putInt("commentId", this.commentId)
        result.putBoolean("openKeyboard", this.openKeyboard)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ToContentDetailsFragmentDirections) return false
        if (content != other.content) return false
        if (commentId != other.commentId) return false
        if (openKeyboard != other.openKeyboard) return false
        return true
    }

    override fun hashCode(): Int {
        var result = content?.hashCode() ?: 0
        result = 31 * result + commentId
        // The flag adds 1 or 0: content hash 0, commentId 5 and true give 31 * 5 + 1 = 156.
        result = 31 * result + (if (openKeyboard) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "ToContentDetailsFragment(content=$content, commentId=$commentId, openKeyboard=$openKeyboard)"
    }
}
