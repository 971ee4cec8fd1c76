/*
 * Creates ContentDataSource instances for the Paging library, fixed at construction to either
 * module content or a content id. Each create() call builds a fresh source with the matching
 * constructor and copies the current requestToken into it. It then posts the new source to
 * sourceLiveData, so observers always reach the latest source's state and retry action.
 */
package app.content.paging

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import com.evveno.android.model.Content
import com.evveno.android.model.ContentType
import java.util.concurrent.Executor

class ContentDataSourceFactory : DataSource.Factory<String, Content> {
    val sourceLiveData = MutableLiveData<ContentDataSource>()

    private var contentId: Int? = null
    private var moduleId: Int? = null
    private var contentType: ContentType? = null
    private var isModule: Boolean = false
    var requestToken: String = "4ee94c05-2264-4cd2-8e85-9b643797c1dc"
    private var retryExecutor: Executor

    constructor(retryExecutor: Executor, contentId: Int?) {
        this.contentId = contentId
        this.retryExecutor = retryExecutor
    }

    constructor(retryExecutor: Executor, moduleId: Int?, contentType: ContentType?) {
        this.retryExecutor = retryExecutor
        this.moduleId = moduleId
        this.contentType = contentType
        // This flag, not the nullness of the ids, picks the module constructor in create().
        isModule = true
    }

    override fun create(): DataSource<String, Content> {
        val source: ContentDataSource = if (isModule) {
            ContentDataSource(retryExecutor, moduleId, contentType)
        } else {
            ContentDataSource(retryExecutor, contentId)
        }

        // Changing requestToken later affects only sources created after the change.
        source.requestToken = requestToken
        sourceLiveData.postValue(source)

        return source
    }
}
