/*
 * Turns a click on a comment row into a call of a two-argument callback, passing the captured
 * comment and the row holder's adapter position. Ids 0 and 1 do the same work, and any other id
 * ends in throw null, which raises a NullPointerException.
 */
package unnamed;

import android.view.View;

import app.comment.ui.CommentsAdapter;

import com.evveno.android.model.ContentComment;

public final class CommentClickListener implements View.OnClickListener {
    public final int id;
    public final Object holder;
    public final Object extra;
    public final Object listener;
    public final Object comment;

    public CommentClickListener(int id, Object holder, Object extra, Object listener, Object contentComment) {
        this.id = id;
        this.holder = holder;
        this.extra = extra;
        this.listener = listener;
        this.comment = contentComment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.id) {
            // The position is read on each click rather than at construction, so it follows the
            // row if items above it are inserted or removed.
            case 0:
                ((kotlin.jvm.functions.Function2) this.listener).invoke((ContentComment) this.comment, Integer.valueOf(((CommentsAdapter.CommentViewHolder) this.holder).getAdapterPosition()));
                return;
            case 1:
                ((kotlin.jvm.functions.Function2) this.listener).invoke((ContentComment) this.comment, Integer.valueOf(((CommentsAdapter.CommentViewHolder) this.holder).getAdapterPosition()));
                return;
            default:
                throw null;
        }
    }
}
