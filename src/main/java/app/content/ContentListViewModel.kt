/*
 * Builds one paged content list for a starting item id and content type, and exposes its pages,
 * network state and the user's profile as LiveData. Construction clears the repository caches,
 * sets up a data source factory with the stored app id as request token, and asks the repository
 * to build a listing from it. That listing sits in pagedListState, and pagedList and networkState
 * both follow whatever listing that holder contains. retry forwards to the listing's own retry
 * callback.
 */
package app.content

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.paging.PagedList
import app.content.paging.ContentDataSourceFactory
import com.evveno.android.data.common.ContentListing
import com.evveno.android.data.common.NetworkState
import com.evveno.android.data.common.Resource
import app.repository.ContentRepository
import app.ui2.AppPreferences
import com.evveno.android.model.Content
import com.evveno.android.model.ContentType
import com.evveno.android.model.Profile
import org.koin.core.KoinComponent
import org.koin.core.inject

class ContentListViewModel(
        firstItemId: Int,
        private val contentType: ContentType
) : ViewModel(), KoinComponent {

    /*

    *   Each ContentListViewModel builds its own paged list source
    *
    *   +------------------------------Responsibilities-----------------------------------+
    *   |                                                                                |
    *   |           .Create List sources                                                 |
    *   |           .Retry requests                                                      |
    *   |                                                                                |
    *   +--------------------------------------------------------------------------------+
    *
    */

    var initialized = false

    /**
     * Lazily resolved through Koin, but first read inside init, so Koin must already be started
     * when this view model is constructed.
     */
    val repository: ContentRepository by inject()

    private val settings: AppPreferences by inject()

    val pagedListState: MutableLiveData<ContentListing<Content>>

    val pagedList: LiveData<PagedList<Content>>

    val networkState: LiveData<NetworkState>

    init {

        // Falls back to a default token when no app id is stored
        val token = settings.appId ?: "YOUR_DEFAULT_TOKEN"

        // Every construction of this view model clears all repository caches, and it does so
        // before the new listing is built.
        repository.clearAllCaches()

        val executor = repository.executors.diskIO()

        val sourceFactory = ContentDataSourceFactory(
            executor,
            firstItemId,
            contentType).apply {
            // Set inside apply so the token is already on the factory when buildPagedList receives
            // it.
            requestToken = token
        }

        val listing = repository.buildPagedList(sourceFactory)

        // Keeping the listing in a MutableLiveData lets both streams below be switchMapped off it;
        // setting a new listing here would repoint pagedList and networkState together.
        pagedListState = MutableLiveData(listing)

        pagedList = Transformations.switchMap(pagedListState) { it.pagedList }

        networkState = Transformations.switchMap(pagedListState) { it.networkState }

    }

    /**
     * Kotlin runs initializers in declaration order, so fetchProfile is called only after the init
     * block has cleared the caches and built the listing.
     */
    val profile: LiveData<Resource<Profile>> = repository.fetchProfile()

    fun retry() {
        // Does nothing when no listing is set or the listing carries no retry callback.
        pagedListState.value?.retry?.invoke()
    }
}
