/*
 * Shows an admin action popup below the clicked view each time the lambda is invoked as a click
 * handler. Each call inflates a new layout and wraps it in a focusable, wrap-content PopupWindow.
 * Every button gets a PopupActionClickListener that receives the popup window, this lambda and the
 * layout, so that listener can read the fields stored here.
 */
package app.feed.content.view

import app.repository.ViewUtils.hide
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import app.repository.hide
import com.evveno.android.model.Content
import com.pixplicity.themeable.views.BackgroundView
import com.pixplicity.themeable.views.CAButton
import edson.alvarez.R
import unnamed.PopupActionClickListener

internal class AdminMenuLambda(
    val holder: ContentViewHolder,
    val canShare: Boolean,
    @JvmField val listener: ContentActionListener,
    @JvmField val content: Content,
    @JvmField val contentCallback: ContentCallback
) : Function1<View, Unit> {
    override fun invoke(button: View) {
        // Show admin menu
        val inflater = button.context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val popupLayout = inflater.inflate(R.layout.admin_popup_content, null, false)
        // Smart cast so withAlpha can be called; a layout whose root is another type throws
        // ClassCastException here.
        popupLayout as BackgroundView
        popupLayout.withAlpha(0.5f)
        val popupWindow = PopupWindow(button.context)
        popupWindow.isFocusable = true
        popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow.contentView = popupLayout

        // Update views in popup window
        val shareButton = popupLayout.findViewById<CAButton>(R.id.bt_admin_share)
        if (!canShare) {
            hide(shareButton)
        }
        // Actions are told apart by index: 0 is share, 1 is edit and 2 is delete. The share button
        // is still wired when it is hidden.
        shareButton.setOnClickListener(PopupActionClickListener(0, popupWindow, this, popupLayout))
        popupLayout.findViewById<CAButton>(R.id.bt_admin_edit).setOnClickListener(PopupActionClickListener(1, popupWindow, this, popupLayout))
        popupLayout.findViewById<CAButton>(R.id.bt_admin_delete).setOnClickListener(PopupActionClickListener(2, popupWindow, this, popupLayout))
        popupWindow.setBackgroundDrawable(null)

        // Show popup menu
        popupWindow.showAsDropDown(button)
    }
}
