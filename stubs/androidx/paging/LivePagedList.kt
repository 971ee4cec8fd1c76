// Stand-in for paging-runtime-ktx 2.1 (not served here): DataSource.Factory.toLiveData over LivePagedListBuilder.
package androidx.paging

import androidx.lifecycle.LiveData
import java.util.concurrent.Executor

/**
 * fetchExecutor has no default and there is no initialLoadKey or boundaryCallback, unlike the ktx
 * function, which defaults them.
 */
fun <Key, Value> DataSource.Factory<Key, Value>.toLiveData(
    config: PagedList.Config,
    fetchExecutor: Executor
): LiveData<PagedList<Value>> = LivePagedListBuilder(this, config).setFetchExecutor(fetchExecutor).build()
