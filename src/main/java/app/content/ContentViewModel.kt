/*
 * Loads a content listing for one menu when the view model is built and exposes its paged list and
 * the user's profile from the repository. pagedList follows whatever listing contentResource
 * holds, so posting a new listing swaps the list observers see. retry forwards to the current
 * listing's retry callback.
 */
package app.content

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.paging.PagedList

import com.evveno.android.model.Content
import com.evveno.android.model.Profile

import app.ui2.AppPreferences
import app.repository.ContentRepository
import com.evveno.android.data.common.ContentListing
import com.evveno.android.data.common.Resource

import org.koin.core.KoinComponent
import org.koin.core.inject

class ContentViewModel(menuId: Int) : ViewModel(), KoinComponent {
    val contentRepository: ContentRepository by inject()
    private val appConfig: AppPreferences by inject()

    /**
     * This runs during construction and reads both injected properties, so they must stay declared
     * above it.
     */
    val contentResource: MutableLiveData<ContentListing<Content>> = MutableLiveData(contentRepository.loadContents(appConfig.appId ?: "00000000-0000-0000-0000-000000000000", menuId))
    val pagedList = Transformations.switchMap(contentResource, PagedListSelector)

    init {
        // the mapped network state is not kept
        Transformations.switchMap(contentResource) { it.networkState }
    }

    val profileResource: LiveData<Resource<Profile>> = contentRepository.fetchProfile()

    /**
     * Does nothing when there is no listing or it has no retry callback.
     */
    fun retry() {
        contentResource.value?.retry?.invoke()
    }

    object PagedListSelector : Function<ContentListing<Content>, LiveData<PagedList<Content>>> {
        /**
         * Throws if contentResource is ever set to null.
         */
        override fun apply(input: ContentListing<Content>?) = input!!.pagedList
    }
}
