/*
 * Describes a navigation action that carries one Content object and is identified by
 * R.id.action_prineZoFragment_to_editContentFragment. When the navigation controller asks for
 * arguments, it packs that object into a Bundle under the "content" key. Equality and hashing use
 * only content, so two instances built from equal content are interchangeable.
 */
package app.prinezo.nav

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.evveno.android.model.Content
import edson.alvarez.R
import java.io.Serializable

class ActionToEditContentFragment(val content: Content) : NavDirections {

    override fun getArguments(): Bundle {
        val bundle = Bundle()
        // Chooses how to store the value from Content's declared class, not the instance.
        // Parcelable is preferred and Serializable is the fallback; a class that is neither throws
        // before navigation starts.
        if (Parcelable::class.java.isAssignableFrom(Content::class.java)) {
            bundle.putParcelable("content", content)
        } else {
            if (!Serializable::class.java.isAssignableFrom(Content::class.java))
                throw UnsupportedOperationException(
                    Content::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum."
                )
            bundle.putSerializable("content", content as Serializable)
        }
        return bundle
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ActionToEditContentFragment) return false
        return if (content != other.content) false else true
    }

    override fun getActionId(): Int {
        return R.id.action_prineZoFragment_to_editContentFragment
    }

    override fun hashCode(): Int {
        return if (content != null) content.hashCode() else 0
    }

    override fun toString(): String {
        return "ActionPrineZoFragmentToEditContentFragment(" + "content=" + content + ")"
    }
}
