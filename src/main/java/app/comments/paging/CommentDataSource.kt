/*
 * Loads the comments of one content item page by page for the Android Paging library, using
 * server-supplied string keys to move forward. loadInitial runs the first request synchronously on
 * the calling thread and reports progress to both networkState and initialState. loadAfter
 * enqueues each later request, and its CommentCallback reports only to networkState. Every failure
 * path stores in retryAction a closure that repeats the same load with the same params and
 * callback, and every success sets it back to null. States are published with postValue, so they
 * can be set from background threads.
 */
package app.comments.paging

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource
import com.evveno.android.data.common.NetworkState
import com.evveno.android.data.api.Api
import com.evveno.android.model.ContentComment
import com.evveno.android.model.ContentCommentsResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException
import java.util.concurrent.Executor

class CommentDataSource(
    @JvmField val retryExecutor: Executor,
    private val contentId: Int,
) : PageKeyedDataSource<String, ContentComment>() {
    @JvmField var retryAction: (() -> Any)? = null
    val networkState = MutableLiveData<NetworkState>()
    val initialState = MutableLiveData<NetworkState>()

    override fun loadAfter(
        params: LoadParams<String>,
        callback: LoadCallback<String, ContentComment>,
    ) {
        networkState.postValue(NetworkState.LOADING)
        Api.service.getContentComments(params.key).enqueue(CommentCallback(params, callback))
    }

    override fun loadBefore(
        params: LoadParams<String>,
        callback: LoadCallback<String, ContentComment>,
    ) {
        // not implemented
    }
    override fun loadInitial(
        params: LoadInitialParams<String>,
        callback: LoadInitialCallback<String, ContentComment>,
    ) {
        val service =
            Api.service.getInitialContentComments(contentId, params.requestedLoadSize)

        networkState.postValue(NetworkState.LOADING)
        initialState.postValue(NetworkState.LOADING)

        try {
            val response = service.execute()
            // A non-2xx reply becomes an IOException, so one catch covers both HTTP errors and
            // transport failures; other exception types are not caught here.
            if (!response.isSuccessful) throw IOException("error code: ${response.code()}")
            // A missing body gives an empty page and null keys, which tells Paging there is
            // nothing more to load.
            val comments = response.body()?.comments ?: emptyList()
            retryAction = null
            networkState.postValue(NetworkState.SUCCESS)
            initialState.postValue(NetworkState.SUCCESS)
            callback.onResult(comments, response.body()?.previous, response.body()?.next)
        } catch (ioException: IOException) {
            // The closure captures the original params and callback, so calling it reruns this
            // exact first load.
            retryAction = { loadInitial(params, callback) }
            val error = NetworkState.error(ioException.message ?: "unknown error")
            networkState.postValue(error)
            initialState.postValue(error)
        }
    }

    inner class CommentCallback(
        private val params: LoadParams<String>,
        private val callback: LoadCallback<String, ContentComment>,
    ) : Callback<ContentCommentsResponse> {
        override fun onFailure(call: Call<ContentCommentsResponse>, throwable: Throwable) {
            retryAction = { loadAfter(params, callback) }
            networkState.postValue(NetworkState.error(throwable.message ?: "unknown error"))
        }

        override fun onResponse(
            call: Call<ContentCommentsResponse>,
            response: Response<ContentCommentsResponse>,
        ) {
            if (response.isSuccessful) {
                val comments = response.body()?.comments ?: emptyList()
                retryAction = null
                // The server's next key becomes params.key of the following loadAfter; for
                // example, next "p2" leads to getContentComments("p2"), and a null next ends
                // forward paging.
                callback.onResult(comments, response.body()?.next)
                networkState.postValue(NetworkState.SUCCESS)
            } else {
                // Only an HTTP error reply lands here; transport failures reach onFailure instead,
                // and both keep the same retry closure.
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
