/*
 * Creates ContentListViewModel with a first item id and content type, which the no-argument
 * default factory cannot supply; modelClass is ignored and the result cast to T.
 */
package app.content

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.evveno.android.model.ContentType

class ContentListViewModelFactory(
        private val firstItemId: Int,
        private val contentType: ContentType
) : ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return ContentListViewModel(firstItemId, contentType) as T
    }
}
