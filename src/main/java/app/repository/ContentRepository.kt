/*
 * Wraps the backend API for the content screens and keeps the like state that the device changes
 * itself. One-shot calls come back as LiveData of Resource through toResourceLiveData. Paged
 * listings are built with the paging library and fetch on the network pool, and calls whose reply
 * is ignored also run on that pool. Since the last refresh, content likes and comment likes
 * toggled here are held in SparseIntArrays used as id sets. Some results are also written into
 * AppPreferences as they pass through: the layout, the text-post title and the user id.
 */
package app.repository

import android.util.SparseIntArray
import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import app.content.paging.ContentDataSourceFactory
import app.executors.AppExecutors
import app.likes.paging.LikesDataSource
import app.likes.paging.LikesDataSourceFactory
import app.ui2.AppPreferences
import com.evveno.android.data.api.Api
import com.evveno.android.data.api.LoginRequest
import com.evveno.android.data.api.NewContent
import com.evveno.android.data.api.NewProfileRequest
import com.evveno.android.data.api.PostCommentRequest
import com.evveno.android.data.api.RegisterDevice
import com.evveno.android.data.api.UpdateContent
import com.evveno.android.data.common.ContentListing
import com.evveno.android.data.common.NetworkState
import com.evveno.android.data.common.Resource
import com.evveno.android.data.common.ResourceCall
import com.evveno.android.model.Content
import com.evveno.android.model.ContentComment
import com.evveno.android.model.MenuOption
import com.evveno.android.model.Profile
import com.evveno.android.model.PromoResponse
import com.evveno.android.model.User
import com.evveno.android.model.appmodel.AppModel
import com.evveno.android.model.stats.Stats
import com.evveno.android.model.tokens.ChatTokenResponse
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.koin.core.KoinComponent
import org.koin.core.inject
import java.io.File
import java.util.concurrent.ExecutorService
import unnamed.InvalidateCachedDataSourceAction
import unnamed.LikesSourceStateSelector

/** The app's REST facade over Api, with the paged listings and the likes changed on this device. */
class ContentRepository : KoinComponent {

    /**
     * Injected lazily by Koin. getStats and emailSignIn read appId from it, and getAppModel and
     * fetchProfile write to it.
     */
    private val prefs: AppPreferences by inject()

    /** The background pools that the listings and the one-off tasks run on. */
    class Executors {
        // Both accessors read the shared AppExecutors instance on each call, so no pool is created
        // or owned here.
        fun diskIO(): ExecutorService = AppExecutors.instance.diskIo
        fun networkIO(): ExecutorService = AppExecutors.instance.networkIo
    }

    /**
     * A single instance serves every listing and fire-and-forget call of this repository.
     */
    val executors = Executors()

    // Contents liked / unliked here since the last refresh (ids as keys).
    val likedContentIds = SparseIntArray()
    /**
     * Used as a set: toggleItem only ever stores the value 1, and only whether a key is present
     * matters.
     */
    val unlikedContentIds = SparseIntArray()

    // Comments liked / unliked here, guarded by likeLock, and replies added per parent comment.
    val likeLock = Any()
    /**
     * clearCaches clears these two while holding likeLock.
     */
    val likedCommentIds = SparseIntArray()
    val unlikedCommentIds = SparseIntArray()
    /**
     * Counts of replies keyed by parent comment id; clearCaches empties it as well.
     */
    val addedSubCommentsCounts = SparseIntArray()

    /**
     * Resets only the comment state; the content like sets are left alone, and clearAllCaches
     * clears those too.
     */
    fun clearCaches() {
        synchronized(likeLock) {
            likedCommentIds.clear()
            unlikedCommentIds.clear()
        }
        addedSubCommentsCounts.clear()
    }

    fun clearAllCaches() {
        likedContentIds.clear()
        unlikedContentIds.clear()
        clearCaches()
    }

    /** A like toggled back before a refresh cancels out; otherwise it is kept as liked or unliked. */
    fun toggleItem(contentId: Int, wasLiked: Boolean) {
        // Existing entries are checked before wasLiked, so a second tap always cancels the first.
        // For example, id 7 with wasLiked=false goes into likedContentIds; tapping again finds it
        // there and deletes it, which returns to the server's state.
        when {
            likedContentIds.indexOfKey(contentId) >= 0 -> likedContentIds.delete(contentId)
            unlikedContentIds.indexOfKey(contentId) >= 0 -> unlikedContentIds.delete(contentId)
            wasLiked -> unlikedContentIds.put(contentId, 1)
            else -> likedContentIds.put(contentId, 1)
        }
    }

    /**
     * Pages are fetched through the factory with menuId, on the network pool.
     */
    fun loadContents(appId: String, menuId: Int?): ContentListing<Content> =
        buildPagedList(ContentDataSourceFactory(executors.networkIO(), menuId))

    fun buildPagedList(factory: ContentDataSourceFactory): ContentListing<Content> {
        // Both the first load and every later page ask for PAGE_SIZE (20) items.
        val config = PagedList.Config.Builder().setPageSize(PAGE_SIZE).setInitialLoadSizeHint(PAGE_SIZE).build()
        val pagedList = LivePagedListBuilder(factory, config).setFetchExecutor(executors.networkIO()).build()
        // switchMap subscribes again each time sourceLiveData emits a new data source. retry does
        // nothing until a source exists and has a pending retryAction, and otherwise runs that
        // action on the network pool. refresh invalidates the current source.
        return ContentListing(
            pagedList = pagedList,
            networkState = Transformations.switchMap(factory.sourceLiveData) { it.networkState },
            refreshState = Transformations.switchMap(factory.sourceLiveData) { it.initialState },
            retry = { factory.sourceLiveData.value?.retryAction?.let { action -> executors.networkIO().execute { action() } } },
            refresh = { factory.sourceLiveData.value?.invalidate() }
        )
    }

    fun getContentLikes(contentId: Int): ContentListing<User> {
        val factory = LikesDataSourceFactory(executors.networkIO(), contentId)
        val config = PagedList.Config.Builder().setPageSize(PAGE_SIZE).setInitialLoadSizeHint(PAGE_SIZE).build()
        // Same shape as buildPagedList, for the users who liked one content. State selection,
        // retry and refresh are handed to LikesSourceStateSelector and
        // InvalidateCachedDataSourceAction.
        return ContentListing(
            pagedList = LivePagedListBuilder(factory, config).setFetchExecutor(executors.networkIO()).build(),
            networkState = Transformations.switchMap(factory.sourceLiveData, LikesSourceStateSelector.NETWORK_STATE as Function<LikesDataSource, LiveData<NetworkState>>),
            refreshState = Transformations.switchMap(factory.sourceLiveData, LikesSourceStateSelector.INITIAL_STATE as Function<LikesDataSource, LiveData<NetworkState>>),
            retry = InvalidateCachedDataSourceAction(1, factory) as () -> Unit,
            refresh = InvalidateCachedDataSourceAction(0, factory) as () -> Unit
        )
    }

    /** The app model; its feed layout and text-post title are kept for the feeds. */
    fun getAppModel(appId: String): LiveData<Resource<AppModel>> =
        Transformations.map(toResourceLiveData(Api.service.getAppModel(appId))) { result ->
            result.data?.let { model ->
                prefs.mainLayout = model.mainLayout
                // apply() writes asynchronously. If contentModules or post is missing, putString
                // gets null, which removes the stored title.
                prefs.prefs.edit().putString("last_chatterbox_title", model.contentModules?.post?.chatterboxTitle).apply()
            }
            // The Resource is passed on unchanged, so loading and error states still reach
            // observers; preferences are touched only when data is present.
            result
        }

    /** The signed-in user's profile; its id is kept as the user id. */
    fun fetchProfile(): LiveData<Resource<Profile>> =
        Transformations.map(toResourceLiveData(Api.service.getProfile())) { result ->
            result.data?.let { prefs.userId = it.id }
            result
        }

    fun updateProfile(request: NewProfileRequest): LiveData<Resource<Profile>> =
        toResourceLiveData(Api.service.updateProfile(request))

    /**
     * Sends a single multipart form part named "picture", labelled image/jpeg whatever the file
     * holds.
     */
    fun uploadProfilePhoto(file: File): LiveData<Resource<Any>> {
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("picture", file.name, file.asRequestBody("image/jpeg".toMediaType()))
            .build()
        return toResourceLiveData(Api.service.uploadProfilePhoto(body))
    }

    /**
     * Goes through Api.tokenService, unlike most calls here, which use Api.service.
     */
    fun getPromos(appId: String): LiveData<Resource<PromoResponse>> = toResourceLiveData(Api.tokenService.getPromos(appId))

    fun getPushToken(): LiveData<Resource<ChatTokenResponse>> = toResourceLiveData(Api.service.pushToken)

    fun registerDevice(token: String): LiveData<Resource<Any>> =
        toResourceLiveData(Api.service.registerDeviceCall(RegisterDevice(token)))

    /**
     * Fire-and-forget: this returns at once, and the response of the network-pool call is
     * discarded.
     */
    fun removeDevice(token: String) {
        executors.networkIO().execute { Api.service.removeDeviceId(token).execute() }
    }

    /**
     * Returns the API's own LiveData of ResourceCall without the toResourceLiveData wrapping.
     */
    fun postContent(request: NewContent): LiveData<ResourceCall<Any>> = Api.service.postContent(request)

    fun updateContent(request: UpdateContent): LiveData<Resource<Any>> =
        toResourceLiveData(Api.service.updateContent(request.id, request))

    fun deleteContent(id: Int): LiveData<Resource<Any>> = toResourceLiveData(Api.service.deleteContent(id.toString()))

    fun getSingleContent(id: Int): LiveData<ResourceCall<Content>> = Api.service.getSingleContent(id)

    fun fetchComment(id: Int): LiveData<Resource<ContentComment>> = toResourceLiveData(Api.service.getSingleComment(id))

    fun postComment(request: PostCommentRequest): LiveData<Resource<ContentComment>> =
        toResourceLiveData(Api.service.postComment(request))

    fun getStats(from: String, to: String): LiveData<Resource<Stats>> =
        toResourceLiveData(Api.service.getStatistics(prefs.appId, from, to))

    fun emailSignIn(email: String): LiveData<Resource<Any>> =
        toResourceLiveData(Api.service.emailSignIn(LoginRequest(email, prefs.appId)))

    /**
     * A suspend call: it must run inside a coroutine, and API failures propagate to the caller as
     * exceptions.
     */
    suspend fun getMenuPage(id: Int): MenuOption = Api.service.getMenuPage(id)

    fun recordShare(id: Int) {
        executors.networkIO().execute { Api.service.itemShared(id).execute() }
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
