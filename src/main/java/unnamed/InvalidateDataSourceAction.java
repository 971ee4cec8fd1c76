/*
 * No-argument action over a CommentDataSourceFactory, chosen by kind: 0 invalidates the factory's
 * current comment source, and 1 hands that source's pending retry to its retry executor. The
 * source is read from sourceLiveData on every call, and a null value makes the call do nothing.
 * Both kinds return Unit.INSTANCE, and other kinds throw.
 */
package unnamed;

import androidx.paging.DataSource;

import app.comments.paging.ActionRunnable;
import app.comments.paging.CommentDataSource;
import app.comments.paging.CommentDataSourceFactory;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class InvalidateDataSourceAction extends Lambda implements Function0 {
    public final int kind;
    public final Object factory;

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                DataSource dataSource = (DataSource) ((CommentDataSourceFactory) this.factory).sourceLiveData.getValue();
                if (dataSource != null) {
                    // invalidate() marks the source as invalid, so the paging list built on it
                    // stops loading from it.
                    dataSource.invalidate();
                    return Unit.INSTANCE;
                }
                return Unit.INSTANCE;
            case 1:
                CommentDataSource commentDataSource = ((CommentDataSourceFactory) this.factory).sourceLiveData.getValue();
                if (commentDataSource != null) {
                    // the pending retry is cleared before it runs
                    Function0 retry = commentDataSource.retryAction;
                    // Emptying the field before submitting means a second call with no new retry
                    // stored schedules nothing.
                    commentDataSource.retryAction = null;
                    if (retry != null) {
                        commentDataSource.retryExecutor.execute(new ActionRunnable(retry));
                    }
                }
                return Unit.INSTANCE;
            default:
                throw null;
        }
    }

    public InvalidateDataSourceAction(int kind, Object factory) {
        super(0);
        this.kind = kind;
        this.factory = factory;
    }
}
