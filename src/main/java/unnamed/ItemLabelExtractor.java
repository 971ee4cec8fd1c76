package unnamed;

import androidx.arch.core.util.Function;

import app.likes.paging.LikesDataSource;

/**
 * Mode 1 reads the data source's initialState and mode 0 its networkState; any other mode throws.
 */
public final class ItemLabelExtractor<I, O> implements Function {
    public static final ItemLabelExtractor INITIAL_STATE = new ItemLabelExtractor(1);
    public static final ItemLabelExtractor NETWORK_STATE = new ItemLabelExtractor(0);
    public final int mode;

    public ItemLabelExtractor(int i) {
        this.mode = i;
    }

    @Override
    public final Object apply(Object obj) {
        int mode = this.mode;
        if (mode != 0) {
            if (mode == 1) {
                return ((LikesDataSource) obj).getInitialState();
            }
            throw null;
        }
        return ((LikesDataSource) obj).getNetworkState();
    }
}
