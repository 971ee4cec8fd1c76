/*
 * Navigation directions to R.id.openContentFragment that put a content layout, an optional window
 * title and an integer id into the destination's bundle, and compare by all three.
 */
package app.menu

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.evveno.android.model.appmodel.Layout
import edson.alvarez.R
import java.io.Serializable

class MenuNavAction(val contentLayout: Layout, val windowTitle: String?, val id: Int) : NavDirections {
    @Suppress("UNCHECKED_CAST")
    override fun getArguments(): Bundle {
        val bundle = Bundle()
        when {
            // Parcelable is tested before Serializable, and the choice depends on Layout's class,
            // not on the instance.
            Parcelable::class.java.isAssignableFrom(Layout::class.java) -> bundle.putParcelable(
                "contentLayout",
                this.contentLayout as Parcelable
            )
            Serializable::class.java.isAssignableFrom(Layout::class.java) -> bundle.putSerializable(
                "contentLayout",
                this.contentLayout
            )
        }
        bundle.putString("windowTitle", this.windowTitle)
        bundle.putInt("id", this.id)
        return bundle
    }

    override fun getActionId(): Int = R.id.openContentFragment

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if ((other == null) || (this::class != other::class)) return false

        other as MenuNavAction

        // Equality checks the same three fields that hashCode combines.
        if (contentLayout != other.contentLayout) return false
        if (windowTitle != other.windowTitle) return false
        if (id != other.id) return false
        return true
    }

    override fun hashCode(): Int {
        // Combines the field hashes with factor 31, and id.hashCode() is id itself: layout hash 3,
        // title hash 2 and id 4 give (31*3+2)*31+4 = 2949.
        var result = contentLayout.hashCode()
        result = 31 * result + (windowTitle?.hashCode() ?: 0)
        result = 31 * result + id.hashCode()
        return result
    }

    override fun toString(): String {
        return "OpenContentFragment(contentLayout=$contentLayout, windowTitle=$windowTitle, id=$id)"
    }
}
