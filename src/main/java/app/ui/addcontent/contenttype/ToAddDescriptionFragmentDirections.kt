/*
 * Describes the navigation action toward the description screen: getActionId supplies the
 * destination id, and getArguments packs contentType and userId into a Bundle under the same keys
 * that AddDescriptionMediaFragmentArgs.fromBundle reads back.
 */
package app.ui.addcontent.contenttype

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.evveno.android.model.ContentType
import edson.alvarez.R
import java.io.Serializable

data class ToAddDescriptionFragmentDirections(
        val contentType: ContentType,
        val userId: String?
) : NavDirections {
    @Suppress("CAST_NEVER_SUCCEEDS")
    override fun getArguments(): Bundle {
        val result = Bundle()
        // The Bundle writer is chosen from the class of ContentType. A Kotlin enum is
        // Serializable, so an enum takes the second branch, and a type that is neither throws.
        if (Parcelable::class.java.isAssignableFrom(ContentType::class.java)) {
            result.putParcelable("contentType", this.contentType as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(ContentType::class.java)) {
            result.putSerializable("contentType", this.contentType as Serializable)
        } else {
            throw UnsupportedOperationException(
                    ContentType::class.java.name +
                            " must implement Parcelable or Serializable or must" +
                            " be an Enum.")
        }
        result.putString("userId", this.userId)
        return result
    }

    override fun getActionId(): Int = R.id.toAddDescriptionFragment

    override fun toString(): String =
            "ToAddDescriptionFragment(contentType=$contentType, userId=$userId)"

}
