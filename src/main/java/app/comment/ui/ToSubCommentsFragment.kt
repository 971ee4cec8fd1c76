/*
 * Navigation directions to the sub-comments screen. getArguments packs the content, the comment
 * and the openKeyboard flag into a Bundle, choosing putParcelable or putSerializable for each
 * object by checking its class at runtime, and throws UnsupportedOperationException when a class
 * supports neither.
 */
package app.comment.ui

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.evveno.android.model.Content
import com.evveno.android.model.ContentComment
import edson.alvarez.R
import java.io.Serializable

data class ToSubCommentsFragment(
    val content: Content?,
    val comment: ContentComment?,
    val openKeyboard: Boolean
) : NavDirections {
    override fun getActionId(): Int = R.id.to_subCommentsFragment
    override fun getArguments(): Bundle {
        val result = Bundle()
        // Parcelable is checked first, so a class that implements both interfaces is stored as
        // Parcelable.
        if (Parcelable::class.java.isAssignableFrom(Content::class.java)) {
            result.putParcelable("content",content)
        } else if (Serializable::class.java.isAssignableFrom(Content::class.java)) {
            result.putSerializable("content",content as Serializable)
        } else {
            throw UnsupportedOperationException(Content::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (Parcelable::class.java.isAssignableFrom(ContentComment::class.java)) {
            // A null comment is stored as null.
            result.putParcelable("comment",comment)
        } else if (Serializable::class.java.isAssignableFrom(ContentComment::class.java)) {
            // The nullable cast lets a null comment be stored as null.
            result.putSerializable("comment",comment as Serializable?)
        } else {
            throw UnsupportedOperationException(ContentComment::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        result.putBoolean("openKeyboard", this.openKeyboard)
        return result
    }
}
