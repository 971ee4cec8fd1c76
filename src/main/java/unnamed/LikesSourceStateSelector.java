/*
 * Reads one state value from a LikesDataSource as an androidx Function; the shared instances
 * choose which one: mode 1 returns getInitialState and mode 0 returns getNetworkState.
 */
package unnamed;

import androidx.arch.core.util.Function;

import app.likes.paging.LikesDataSource;

public final class LikesSourceStateSelector<I, O> implements Function {
    public static final LikesSourceStateSelector INITIAL_STATE = new LikesSourceStateSelector(1);
    public static final LikesSourceStateSelector NETWORK_STATE = new LikesSourceStateSelector(0);
    public final int mode;

    public LikesSourceStateSelector(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object apply(Object source) {
        int mode = this.mode;
        if (mode != 0) {
            if (mode == 1) {
                return ((LikesDataSource) source).getInitialState();
            }
            // Any mode other than 0 or 1 reaches this line, and throwing null raises a
            // NullPointerException.
            throw null;
        }
        return ((LikesDataSource) source).getNetworkState();
    }
}
