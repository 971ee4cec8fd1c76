package unnamed;

import android.view.View;

import com.evveno.android.model.ContentComment;

import kotlin.jvm.functions.Function2;

/**
 * Reports a comment author's id and role name to a two-argument callback. Kinds 0 and 1 behave the
 * same.
 */
public final class CommentUserClickListener implements View.OnClickListener {
    public final int kind;
    public final Object onUserClick;
    public final Object comment;

    public CommentUserClickListener(int i, Object obj, Object obj2) {
        this.kind = i;
        this.onUserClick = obj;
        this.comment = obj2;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                Function2 function2 = (Function2) this.onUserClick;
                ContentComment contentComment = (ContentComment) this.comment;
                // The role is passed as its enum constant name, not its ordinal.
                function2.invoke(contentComment.getUser().getId(), contentComment.getUser().getRole().name());
                return;
            case 1:
                Function2 function22 = (Function2) this.onUserClick;
                ContentComment contentComment3 = (ContentComment) this.comment;
                function22.invoke(contentComment3.getUser().getId(), contentComment3.getUser().getRole().name());
                return;
            // Any other kind throws NullPointerException.
            default:
                throw null;
        }
    }
}
