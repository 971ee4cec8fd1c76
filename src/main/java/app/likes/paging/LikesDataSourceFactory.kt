/*
 * Creates a fresh likes source for one content item on each paging request and posts it to
 * sourceLiveData, letting observers reach the current source's state and retry action.
 */
package app.likes.paging

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import com.evveno.android.model.User
import java.util.concurrent.Executor

class LikesDataSourceFactory(
    private val retryExecutor: Executor,
    private val contentId: Int
) : DataSource.Factory<String, User>() {

    @JvmField val sourceLiveData = MutableLiveData<LikesDataSource>()

    override fun create(): DataSource<String, User> {
        val source = LikesDataSource(retryExecutor, contentId)
        sourceLiveData.postValue(source)
        return source
    }
}
