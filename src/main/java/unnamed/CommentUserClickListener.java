/*
 * Click listener that reports a comment's author to a two-argument callback, passing the user's id
 * and the name of the user's role. The kind field picks a branch, but kinds 0 and 1 run the same
 * code, and any other kind throws a NullPointerException through throw null.
 */
package unnamed;

import android.view.View;

import com.evveno.android.model.ContentComment;

import kotlin.jvm.functions.Function2;

public final class CommentUserClickListener implements View.OnClickListener {
    public final int kind;
    /**
     * Held as Object and cast to Function2 only inside onClick, so a value of the wrong type fails
     * with ClassCastException at click time, not at construction.
     */
    public final Object onUserClick;
    public final Object comment;

    public CommentUserClickListener(int kind, Object onUserClick, Object comment) {
        this.kind = kind;
        this.onUserClick = onUserClick;
        this.comment = comment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                Function2 callback = (Function2) this.onUserClick;
                ContentComment clickedComment = (ContentComment) this.comment;
                callback.invoke(clickedComment.getUser().getId(), clickedComment.getUser().getRole().name());
                return;
            case 1:
                Function2 userCallback = (Function2) this.onUserClick;
                ContentComment userComment = (ContentComment) this.comment;
                userCallback.invoke(userComment.getUser().getId(), userComment.getUser().getRole().name());
                return;
            default:
                throw null;
        }
    }
}
