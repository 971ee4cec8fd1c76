/*
 * Opens an admin popup for a sub-comment, anchored below the holder's admin button. The popup
 * offers ban and delete buttons. Each button closes the popup, then passes the comment, its action
 * id and the holder's current adapter position to the callback. The callback may be null, in which
 * case a tap only closes the popup.
 */
package app.comment.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.evveno.android.model.ContentComment
import com.pixplicity.themeable.views.BackgroundView
import com.pixplicity.themeable.views.CAButton
import edson.alvarez.R

class CommentAdminClickListener internal constructor(
    private val holder: SubCommentsAdapter.SubCommentViewHolder,
    private val callback: CommentActionListener?,
    private val comment: ContentComment
) : View.OnClickListener {

    override fun onClick(v: View) {
        val inflater = holder.adminButton.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val adminView = inflater.inflate(R.layout.admin_popup_comment, null, false) as BackgroundView
        adminView.withAlpha(.5f)
        val popup = PopupWindow(holder.adminButton.context)
        // Making the popup focusable lets it take input such as the back key, which closes it.
        popup.isFocusable = true
        popup.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popup.contentView = adminView
        val ban = adminView.findViewById<CAButton>(R.id.bt_admin_ban)
        ban.setOnClickListener {
            popup.dismiss()
            // The position is read when the button is tapped, not when the popup was built, so it
            // reflects any shifts in the list since then.
            callback?.onAction(comment, R.id.action_ban, holder.adapterPosition)
        }
        val delete = adminView.findViewById<CAButton>(R.id.bt_admin_delete)
        delete.setOnClickListener {
            popup.dismiss()
            callback?.onAction(comment, R.id.action_delete, holder.adapterPosition)
        }
        // A hidden comment keeps ban available but cannot be deleted again.
        if (comment.isHidden) {
            delete.isEnabled = false
            delete.alpha = comment.visibilityToAlpha()
        }
        popup.setBackgroundDrawable(null)
        popup.showAsDropDown(holder.adminButton)
    }
}
