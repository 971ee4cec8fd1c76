/*
 * Handles clicks tied to one comment. Id 0 hands a comment to a one-argument callback. Ids 1 and 2
 * pass the comment author's user id and role name to the holder's avatar callback. What the owner
 * and comment fields hold depends on the id.
 */
package unnamed;

import android.view.View;

import app.comment.ui.CommentsAdapter;

import com.evveno.android.model.ContentComment;

public final class CommentOptionsClickListener implements View.OnClickListener {
    public final int id;
    public final Object owner;
    public final Object comment;

    public CommentOptionsClickListener(int id, Object owner, Object comment) {
        this.id = id;
        this.owner = owner;
        this.comment = comment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.id) {
            case 0:
                // Here the first capture is the comment and the second the callback.
                ((kotlin.jvm.functions.Function1) this.comment).invoke((ContentComment) this.owner);
                return;
            // The role is sent as its enum constant name through name(), not as the enum itself. A
            // comment whose user is null fails here with a NullPointerException.
            case 1:
                ((CommentsAdapter.CommentViewHolder) this.owner).avatarClickCallback.invoke(((ContentComment) this.comment).getUser().getId(), ((ContentComment) this.comment).getUser().getRole().name());
                return;
            case 2:
                ((CommentsAdapter.CommentViewHolder) this.owner).avatarClickCallback.invoke(((ContentComment) this.comment).getUser().getId(), ((ContentComment) this.comment).getUser().getRole().name());
                return;
            default:
                throw null;
        }
    }
}
