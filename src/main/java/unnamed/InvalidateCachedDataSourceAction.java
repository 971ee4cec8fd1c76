/*
 * No-argument action over a LikesDataSourceFactory, chosen by kind: 0 invalidates the factory's
 * current data source, and 1 re-runs that source's pending retry on its retry executor. Both read
 * the source from sourceLiveData at call time and skip the work when it holds no value. Each
 * returns Unit.INSTANCE, and any other kind throws.
 */
package unnamed;

import androidx.paging.DataSource;

import app.likes.paging.LikesDataSource;
import app.likes.paging.LikesDataSourceFactory;
import app.likes.paging.RetryRunnable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class InvalidateCachedDataSourceAction extends Lambda implements Function0 {
    public final int kind;
    public final Object factory;

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                DataSource dataSource = (DataSource) ((LikesDataSourceFactory) this.factory).sourceLiveData.getValue();
                if (dataSource != null) {
                    // invalidate() marks the source as invalid, so the paging list built on it
                    // stops using it.
                    dataSource.invalidate();
                    return Unit.INSTANCE;
                }
                return Unit.INSTANCE;
            case 1:
                LikesDataSource likesDataSource = ((LikesDataSourceFactory) this.factory).sourceLiveData.getValue();
                if (likesDataSource != null) {
                    // the pending retry is cleared before it runs
                    Function0 retry = likesDataSource.retryAction;
                    // Because the field is emptied first, another call with no new retry stored
                    // submits nothing.
                    likesDataSource.retryAction = null;
                    if (retry != null) {
                        likesDataSource.retryExecutor.execute(new RetryRunnable(retry));
                    }
                }
                return Unit.INSTANCE;
            default:
                throw null;
        }
    }

    public InvalidateCachedDataSourceAction(int kind, Object factory) {
        super(0);
        this.kind = kind;
        this.factory = factory;
    }
}
