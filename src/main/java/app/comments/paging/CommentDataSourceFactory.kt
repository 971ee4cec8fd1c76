/*
 * Supplies the Paging library with a fresh CommentDataSource for the same content id on every
 * create() call. It posts each new source to sourceLiveData, so observers can reach that source's
 * network state and retry action.
 */
package app.comments.paging

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import com.evveno.android.model.ContentComment
import java.util.concurrent.Executor

class CommentDataSourceFactory(
    private val retryExecutor: Executor,
    private val contentId: Int,
) : DataSource.Factory<String, ContentComment>() {
    @JvmField val sourceLiveData = MutableLiveData<CommentDataSource>()

    override fun create(): DataSource<String, ContentComment> {
        val source = CommentDataSource(retryExecutor, contentId)
        sourceLiveData.postValue(source)

        return source
    }
}
