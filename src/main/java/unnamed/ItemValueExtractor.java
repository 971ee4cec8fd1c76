package unnamed;

import androidx.arch.core.util.Function;

import app.comments.paging.CommentDataSource;

/**
 * Mode 1 reads the comment source's initialState and mode 0 its networkState; any other mode
 * throws.
 */
public final class ItemValueExtractor<I, O> implements Function {
    public static final ItemValueExtractor INITIAL_STATE = new ItemValueExtractor(1);
    public static final ItemValueExtractor NETWORK_STATE = new ItemValueExtractor(0);
    public final int mode;

    public ItemValueExtractor(int i) {
        this.mode = i;
    }

    @Override
    public final Object apply(Object obj) {
        int mode = this.mode;
        if (mode != 0) {
            if (mode == 1) {
                return ((CommentDataSource) obj).getInitialState();
            }
            throw null;
        }
        return ((CommentDataSource) obj).getNetworkState();
    }
}
