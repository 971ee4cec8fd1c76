/*
 * Handles the three actions of a content admin popup. Each click first dismisses the popup window,
 * then forwards the presenter's content to a callback: share for id 0, edit for id 1 and delete
 * for id 2.
 */
package unnamed;

import android.view.View;
import android.widget.PopupWindow;

import app.feed.content.view.AdminMenuLambda;

public final class PopupActionClickListener implements View.OnClickListener {
    public final int id;
    public final Object popup;
    public final Object presenter;
    public final Object extra;

    public PopupActionClickListener(int id, Object popup, Object presenter, Object extra) {
        this.id = id;
        this.popup = popup;
        this.presenter = presenter;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        switch (this.id) {
            // Because the popup is dismissed first, it is already closed even if the callback
            // opens another screen or throws.
            case 0:
                ((PopupWindow) this.popup).dismiss();
                ((AdminMenuLambda) this.presenter).listener.onShareClicked(((AdminMenuLambda) this.presenter).content);
                return;
            case 1:
                ((PopupWindow) this.popup).dismiss();
                ((AdminMenuLambda) this.presenter).contentCallback.onEditContent(((AdminMenuLambda) this.presenter).content);
                return;
            // Delete goes through the same contentCallback as edit, while share uses the separate
            // listener field.
            case 2:
                ((PopupWindow) this.popup).dismiss();
                ((AdminMenuLambda) this.presenter).contentCallback.onDeleteContent(((AdminMenuLambda) this.presenter).content);
                return;
            default:
                throw null;
        }
    }
}
