/*
 * Describes the navigation action to the edit screen, carrying only a content item under the
 * "content" key. getArguments stores it as Parcelable or Serializable depending on which interface
 * Content implements, and throws UnsupportedOperationException if it implements neither. Equality
 * and hashing depend on the content alone.
 */
package app.content

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavDirections

import com.evveno.android.model.Content

import edson.alvarez.R

import java.io.Serializable

class ToEditContentFragmentDirections(val content: Content?) : NavDirections {
    override fun getActionId(): Int = R.id.action_contentFragment_to_editContentFragment

    override fun getArguments(): Bundle {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(Content::class.java)) {
            // The non-null cast makes a null content throw rather than be stored.
            result.putParcelable("content", content as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Content::class.java)) {
            result.putSerializable("content", content as Serializable)
        } else {
            throw UnsupportedOperationException(Content::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ToEditContentFragmentDirections) return false
        if (content != other.content) return false
        return true
    }

    override fun hashCode(): Int {
        // A null content hashes to 0.
        return content?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "ActionContentFragmentToEditContentFragment(content=${content})"
    }
}
