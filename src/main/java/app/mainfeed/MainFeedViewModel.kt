/*
 * Holds the main feed's state. On creation it loads a content listing for the stored app id and
 * exposes that listing's paged items and network state. It also exposes promo data that loads only
 * when connected, and a push token fetched on request. Each derived LiveData is a switchMap, so a
 * new listing value, connectivity state or pushTokenRequest value swaps its source.
 */
package app.mainfeed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.paging.PagedList
import app.repository.ContentRepository
import app.ui2.AppPreferences
import app.ui2.ConsumableValue
import app.ui2.EmptyLiveData
import com.evveno.android.data.common.ContentListing
import com.evveno.android.data.common.NetworkState
import com.evveno.android.data.common.Resource
import com.evveno.android.data.api.ConnectivityLiveData
import com.evveno.android.data.api.ConnectivityState
import com.evveno.android.model.Content
import com.evveno.android.model.PromoResponse
import com.evveno.android.model.tokens.ChatTokenResponse
import org.koin.core.KoinComponent
import org.koin.core.inject

class MainFeedViewModel : ViewModel(), KoinComponent {
    /**
     * The single listing whose pagedList and networkState back the two switchMaps below; setting a
     * new value switches both to it.
     */
    val listing: MutableLiveData<ContentListing<Content>>
    val repository: ContentRepository by inject()
    private val sessionStore: AppPreferences by inject()
    val pushTokenRequest = MutableLiveData<ConsumableValue<Boolean>>()
    private val connectivity: ConnectivityLiveData by inject()
    val promoResponse: LiveData<Resource<PromoResponse>>
    val pagedList: LiveData<PagedList<Content>>
    val networkState: LiveData<NetworkState>
    val pushToken: LiveData<Resource<ChatTokenResponse>>

    fun retry() {
        repository.clearAllCaches()
        // Does nothing when listing holds no value or the listing has no retry callback.
        listing.value?.retry?.invoke()
        connectivity.postValue(ConnectivityState.ForceRetry)
    }

    /** Pull-to-refresh: drops the local likes, reloads the list from its first page and refetches the promo. */
    fun refresh() {
        repository.clearAllCaches()
        listing.value?.refresh?.invoke()
        // ForceRetry passes the promo gate, so getPromos is called again even when already
        // connected.
        connectivity.postValue(ConnectivityState.ForceRetry)
    }

    /**
     * This block must stay below the injected properties, since Kotlin runs initializers in
     * textual order and the loads below use repository, sessionStore and connectivity.
     */
    init {
        // Without a stored app id the default one is used
        listing = MutableLiveData(
            repository.loadContents(
                sessionStore.appId ?: "YOUR_APP_ID",
                null
            )
        )
        promoResponse = Transformations.switchMap(
            connectivity
        ) { connectivityState ->
            if (connectivityState != ConnectivityState.Connected && connectivityState != ConnectivityState.ForceRetry) {
                // Any state other than Connected or ForceRetry maps to an empty source, which
                // detaches the previous promo load.
                return@switchMap EmptyLiveData.empty()
            }
            repository.getPromos(sessionStore.appId!!)
        }
        pagedList = Transformations.switchMap(listing) { it!!.pagedList }
        networkState = Transformations.switchMap(listing) { it!!.networkState }
        pushToken = Transformations.switchMap(pushTokenRequest) {
            // Only a value whose take() returns true starts getPushToken; false or null maps to an
            // empty source.
            if (it.take() == true) {
                repository.getPushToken()
            } else {
                EmptyLiveData.empty<Resource<ChatTokenResponse>>()
            }
        }
    }
}
