/*
 * Pages the users who liked one content item, keyed by the previous and next tokens each response
 * returns. The first page loads synchronously and later pages through an asynchronous callback;
 * both publish progress to networkState, and the first page also to initialState. A failure stores
 * in retryAction a closure that repeats that exact request, and a success clears it.
 */
package app.likes.paging

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource
import com.evveno.android.data.common.NetworkState
import com.evveno.android.data.api.Api
import com.evveno.android.model.ContentLikesResponse
import com.evveno.android.model.User
import java.io.IOException
import java.util.concurrent.Executor
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LikesDataSource(
    @JvmField val retryExecutor: Executor,
    private val contentId: Int
) : PageKeyedDataSource<String, User>() {

    val networkState = MutableLiveData<NetworkState>()
    val initialState = MutableLiveData<NetworkState>()
    /**
     * Null when the last load succeeded; otherwise the closure that reruns the failed load.
     */
    @JvmField var retryAction: (() -> Any)? = null

    override fun loadInitial(params: LoadInitialParams<String>, callback: LoadInitialCallback<String, User>) {
        // The first request passes the content id, offset 0 and the requested load size; later pages are
        // fetched by key only.
        val contentLikes = Api.service.getContentLikes(contentId, 0, params.requestedLoadSize)
        networkState.postValue(NetworkState.LOADING)
        initialState.postValue(NetworkState.LOADING)
        try {
            val response = contentLikes.execute()
            // Treating a non-2xx status as an IOException sends it through the same error and
            // retry path as a network failure.
            if (!response.isSuccessful) throw IOException("error code: ${response.code()}")
            // A missing body yields an empty page rather than an error.
            val likes = response.body()?.likes ?: emptyList()
            retryAction = null
            networkState.postValue(NetworkState.LOADED)
            initialState.postValue(NetworkState.LOADED)
            // Null tokens tell the paging library there are no more pages in that direction.
            callback.onResult(likes, response.body()?.previous, response.body()?.next)
        } catch (error: IOException) {
            // The retry reuses the original params and callback, so a successful retry completes
            // the initial load.
            retryAction = { loadInitial(params, callback) }
            val errorState = NetworkState.error(error.message ?: "unknown error")
            networkState.postValue(errorState)
            initialState.postValue(errorState)
        }
    }

    override fun loadAfter(params: LoadParams<String>, callback: LoadCallback<String, User>) {
        networkState.postValue(NetworkState.LOADING)
        val key = params.key
        val call = Api.service.getContentLikes(key)
        call.enqueue(ContentLikesCallback(params, callback))
    }

    override fun loadBefore(params: LoadParams<String>, callback: LoadCallback<String, User>) {
        // ignored: this source only appends after the initial load
    }

    inner class ContentLikesCallback(
        private val params: LoadParams<String>,
        private val callback: LoadCallback<String, User>
    ) : Callback<ContentLikesResponse> {

        override fun onFailure(call: Call<ContentLikesResponse>, t: Throwable) {
            retryAction = {
                loadAfter(params, callback)
            }
            networkState.postValue(NetworkState.error(t.message ?: "unknown error"))
        }

        override fun onResponse(call: Call<ContentLikesResponse>, response: Response<ContentLikesResponse>) {
            if (response.isSuccessful) {
                val likes = response.body()?.likes ?: emptyList()
                retryAction = null
                // For a page loaded after, the adjacent key is the next token; null ends the list.
                callback.onResult(likes, response.body()?.next)
                networkState.postValue(NetworkState.LOADED)
            } else {
                // An HTTP error status gets the same retry path as a transport failure in
                // onFailure.
                retryAction = {
                    loadAfter(params, callback)
                }
                networkState.postValue(NetworkState.error("error code: ${response.code()} : ${response.errorBody()}"))
            }
        }
    }
}
