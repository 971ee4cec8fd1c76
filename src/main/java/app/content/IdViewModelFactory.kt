/*
 * Returns a ContentViewModel for the stored item id whatever modelClass is requested, through an
 * unchecked cast.
 */
package app.content

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class IdViewModelFactory(private val itemId: Int) : ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ContentViewModel(itemId) as T
    }
}
