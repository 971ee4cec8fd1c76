/*
 * Navigation directions to R.id.toPrineZoFragment that carry a content item and a window title as
 * bundle arguments, with value equality over both fields.
 */
package app.mainfeed

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.evveno.android.model.Content
import edson.alvarez.R
import java.io.Serializable

class ToPrineZoDirections(val content: Content?, val windowTitle: String?) : NavDirections {
    @Suppress("UNCHECKED_CAST")
    override fun getArguments(): Bundle {
        val bundle = Bundle()
        when {
            // The branch is chosen by Content's class, not by the instance, so a null content is
            // still stored under "content" as a null Parcelable.
            Parcelable::class.java.isAssignableFrom(Content::class.java) -> bundle.putParcelable("content", this.content)
            Serializable::class.java.isAssignableFrom(Content::class.java) -> bundle.putSerializable("content", this.content as Serializable?)
            else -> throw UnsupportedOperationException(
                Content::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
            )
        }
        bundle.putString("windowTitle", this.windowTitle)
        return bundle
    }

    override fun getActionId(): Int = R.id.toPrineZoFragment

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same class, so two instances are equal only when both content and
        // windowTitle are equal.
        if ((other == null) || (this::class != other::class)) return false

        other as ToPrineZoDirections

        if (content != other.content) return false
        if (windowTitle != other.windowTitle) return false

        return true
    }

    override fun hashCode(): Int {
        // A null content hashes to 0; for example, content hash 5 and title hash 2 give 31*5+2 =
        // 157.
        var result = content.hashCode()
        result = 31 * result + (windowTitle?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ToPrineZoFragment(content=$content, windowTitle=$windowTitle)"
    }
}
