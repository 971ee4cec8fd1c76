/*
 * Navigation action bound to R.id.to_watchStreamFragment that carries one Content, writing it into
 * the argument Bundle under "content". Two instances are equal, and hash alike, exactly when their
 * content is equal.
 */
package app.prinezo.nav

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.evveno.android.model.Content
import edson.alvarez.R
import java.io.Serializable

class ToWatchStreamFragment(val content: Content) : NavDirections {

    override fun getArguments(): Bundle {
        val bundle = Bundle()
        // Picks the write call from Content's class: putParcelable if it is Parcelable, otherwise
        // putSerializable. It throws if the class is neither.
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
        if (other !is ToWatchStreamFragment) return false
        return if (content != other.content) false else true
    }

    override fun getActionId(): Int {
        return R.id.to_watchStreamFragment
    }

    override fun hashCode(): Int {
        return if (content != null) content.hashCode() else 0
    }

    override fun toString(): String {
        return "ToWatchStreamFragment(" + "content=" + content + ")"
    }
}
