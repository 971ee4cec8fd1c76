/*
 * Loads pages of Content for the Android Paging library, and the first page can come from one of
 * three endpoints. The module endpoint is used when both moduleId and contentType are set.
 * Otherwise a content id selects that item's content, and with neither the main feed is loaded.
 * loadInitial runs synchronously and updates both networkState and initialState, while loadAfter
 * enqueues requests for later pages, and its ContentCallback updates networkState alone. Failures
 * leave a retryAction closure that repeats the same load, and a success clears it.
 */
package app.content.paging

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource
import com.evveno.android.data.common.NetworkState
import com.evveno.android.data.api.Api
import com.evveno.android.model.Content
import com.evveno.android.model.ContentResponse
import com.evveno.android.model.ContentType
import com.squareup.moshi.JsonDataException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException
import java.util.Locale
import java.util.concurrent.Executor

class ContentDataSource(
    private val retryExecutor: Executor,
    private val contentId: Int?,
) : PageKeyedDataSource<String, Content>() {
    var retryAction: (() -> Any)? = null
    val networkState = MutableLiveData<NetworkState>()
    val initialState = MutableLiveData<NetworkState>()
    /**
     * Sent with each of the three first-page requests but not with loadAfter; the factory
     * overwrites it right after construction.
     */
    var requestToken: String = "4ee94c05-2264-4cd2-8e85-9b643797c1dc"

    private var moduleId: Int? = null
    private var contentType: ContentType? = null

    /**
     * Passes a null contentId, so the module fields alone decide which endpoint loadInitial uses.
     */
    constructor(retryExecutor: Executor, moduleId: Int?, contentType: ContentType?) : this(
        retryExecutor,
        null
    ) {
        this.moduleId = moduleId
        this.contentType = contentType
    }

    override fun loadAfter(
        params: LoadParams<String>,
        callback: LoadCallback<String, Content>,
    ) {
        networkState.postValue(NetworkState.LOADING)
        Api.service.getContent(params.key).enqueue(ContentCallback(params, callback))
    }

    override fun loadBefore(
        params: LoadParams<String>,
        callback: LoadCallback<String, Content>,
    ) {
        // not implemented
    }

    override fun loadInitial(
        params: LoadInitialParams<String>,
        callback: LoadInitialCallback<String, Content>,
    ) {
        var reason = "unknown error"
        // Branches are checked in order, so module content wins over contentId; a moduleId with a
        // null contentType falls through to the main feed, because contentId is always null on
        // this path.
        val service = when {
            moduleId != null && contentType != null -> {
                // The !! is required because private var properties cannot be smart-cast, and the
                // branch condition has already checked both values. Locale.ROOT keeps the
                // lowercasing of the enum name independent of the device locale.
                Api.service.getModuleContent(moduleId!!, contentType!!.name.lowercase(
                    Locale.ROOT), requestToken, params.requestedLoadSize)
            }
            contentId != null -> {
                Api.service.getInitialContent(contentId, requestToken, params.requestedLoadSize)
            }
            else -> {
                Api.service.getInitialMainContent(requestToken, limit = params.requestedLoadSize)
            }
        }

        networkState.postValue(NetworkState.LOADING)
        initialState.postValue(NetworkState.LOADING)

        try {
            val response = service.execute()
            if (!response.isSuccessful) throw IOException("error code: ${response.code()}")
            val content = response.body()?.results ?: emptyList()
            retryAction = null
            networkState.postValue(NetworkState.SUCCESS)
            initialState.postValue(NetworkState.SUCCESS)
            // No previous key is returned, so this source never asks for earlier pages.
            callback.onResult(content, null, response.body()?.next)
        } catch (exception: IOException) {
            reason = exception.message ?: reason
            retryAction = { loadInitial(params, callback) }
            val error = NetworkState.error(reason)
            networkState.postValue(error)
            initialState.postValue(error)
        } catch (exception: JsonDataException) {
            Log.e("CPKDS", "Error loading content", exception)
            reason = exception.message ?: reason
            retryAction = null
            val error = NetworkState.error(reason)
            networkState.postValue(error)
            initialState.postValue(error)
        }
    }

    inner class ContentCallback(
        private val params: LoadParams<String>,
        private val callback: LoadCallback<String, Content>,
    ) : Callback<ContentResponse> {
        override fun onFailure(call: Call<ContentResponse>, throwable: Throwable) {
            retryAction = { loadAfter(params, callback) }
            networkState.postValue(NetworkState.error(throwable.message ?: "unknown error"))
        }

        override fun onResponse(
            call: Call<ContentResponse>,
            response: Response<ContentResponse>,
        ) {
            if (response.isSuccessful) {
                val content = response.body()?.results ?: emptyList()
                retryAction = null
                callback.onResult(content, response.body()?.next)
                networkState.postValue(NetworkState.SUCCESS)
            } else {
                // The retry closure reuses the same key and callback, so a retry asks again for
                // the page that failed.
                retryAction = { loadAfter(params, callback) }
                networkState.postValue(
                    NetworkState.error(
                        "error code: ${response.code()} : ${response.errorBody()}"
                    )
                )
            }
        }
    }
}
