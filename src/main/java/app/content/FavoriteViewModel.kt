package app.content

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.evveno.android.data.common.Resource
import app.repository.ContentRepository
import app.repository.ViewUtils
import app.ui2.ConsumableValue
import app.ui2.EmptyLiveData
import com.evveno.android.data.api.Api
import com.evveno.android.model.Content
import org.koin.core.KoinComponent
import org.koin.core.inject

class FavoriteViewModel: ViewModel(), KoinComponent{

    /*

    The ViewModel has two parts: A LiveData for when the user favorites
    or un-favorites, and the resolved state. The latter is the logic of
    the request itself.

     */

    private val repository: ContentRepository by inject()

    val likeUpdates = MutableLiveData<ConsumableValue<Pair<Int, Boolean>>>()

    /**
     * Emit a state object when the view becomes liked or un-liked.
     *
     * 1) ViewModel updates local cache
     * 2) ViewModel sends the like to the server
     */
    val favoriteState: LiveData<Resource<Any>> = Transformations.switchMap(likeUpdates) { update ->
        if(update.take() != null) {

            // The cache is updated before the request goes out, so the list shows the new like
            // state without waiting for the server.
            repository.toggleItem(
                contentId = update.value.first,
                wasLiked = update.value.second)

            ViewUtils.toLiveData(Api.service.favoriteItem(update.value.first))

        }else{
            EmptyLiveData.create()
        }
    }

    /**
     * Deletes the given content item on the server
     */
    fun deleteContent(contentId: Int): LiveData<Resource<Any>> =
            repository.deleteContent(contentId)

    /**
     * Toggle the like pref of a local item
     */
    fun toggleLike(item: Content) {
        // Sends the item's current likedByMe flag; the repository call decides how that flag is
        // toggled.
        likeUpdates.value = ConsumableValue(Pair(item.id, item.likedByMe))
    }
}
