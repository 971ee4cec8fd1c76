/*
 * Each Int posted to pageTrigger asks the repository for a listing of the users who liked a piece
 * of content. The paged list, refresh state and network state then follow the newest listing
 * through switchMap. Nothing is fetched until something observes one of the derived LiveData and
 * pageTrigger holds a value.
 */
package feature.likes

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.paging.PagedList
import app.repository.ContentRepository
import com.evveno.android.data.common.ContentListing
import com.evveno.android.data.common.NetworkState
import com.evveno.android.model.User
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * ViewModel for the [LikesOverviewFragment] screen.
 */
class LikesOverviewViewModel : ViewModel(), KoinComponent {

    private val contentRepository: ContentRepository by inject()

    val pageTrigger: MutableLiveData<Int> = MutableLiveData()

    /**
     * Every new trigger value calls getContentLikes again and produces a fresh listing, including
     * when the value is the same as before.
     */
    val usersState: LiveData<ContentListing<User>> = Transformations.map(pageTrigger) {
        contentRepository.getContentLikes(it)
    }

    /**
     * switchMap drops the previous listing's source, so a stale paged list stops emitting once a
     * new trigger arrives.
     */
    val pagedList: LiveData<PagedList<User>> = Transformations.switchMap(usersState, PagedListSelector)

    val refreshState: LiveData<NetworkState> = Transformations.switchMap(usersState, FieldSelector.refreshStateSelector)

    private val networkState: LiveData<NetworkState> =
        Transformations.switchMap(usersState, FieldSelector.networkStateSelector)

    /**
     * fieldIndex 0 selects networkState, 1 selects refreshState; any other value throws when a listing
     * arrives.
     */
    private class FieldSelector(private val fieldIndex: Int) : Function<ContentListing<User>, LiveData<NetworkState>> {
        override fun apply(input: ContentListing<User>) = when (fieldIndex) {
            0 -> input.networkState
            1 -> input.refreshState
            else -> throw NullPointerException()
        }

        companion object {
            /**
             * Selects the network state of a listing.
             */
            val networkStateSelector = FieldSelector(0)
            /**
             * Selects the refresh state of a listing.
             */
            val refreshStateSelector = FieldSelector(1)
        }
    }

    /**
     * A stateless singleton, so all switchMap calls share one instance.
     */
    private object PagedListSelector : Function<ContentListing<User>, LiveData<PagedList<User>>> {
        override fun apply(input: ContentListing<User>) = input.pagedList
    }
}
