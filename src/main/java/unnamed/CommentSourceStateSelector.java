/*
 * Reads one state value from a CommentDataSource as an androidx Function; the two shared instances
 * choose which one: mode 1 returns getInitialState and mode 0 returns getNetworkState.
 */
package unnamed;

import androidx.arch.core.util.Function;

import app.comments.paging.CommentDataSource;

public final class CommentSourceStateSelector<I, O> implements Function {
    public static final CommentSourceStateSelector INITIAL_STATE = new CommentSourceStateSelector(1);
    public static final CommentSourceStateSelector NETWORK_STATE = new CommentSourceStateSelector(0);
    public final int mode;

    public CommentSourceStateSelector(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object apply(Object source) {
        int mode = this.mode;
        if (mode != 0) {
            if (mode == 1) {
                return ((CommentDataSource) source).getInitialState();
            }
            // Any mode other than 0 or 1 reaches this line, and throwing null raises a
            // NullPointerException.
            throw null;
        }
        return ((CommentDataSource) source).getNetworkState();
    }
}
