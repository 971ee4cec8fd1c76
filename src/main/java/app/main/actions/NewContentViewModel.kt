/*
 * Posts new content through the injected repository whenever a request is placed in
 * contentRequest, and exposes the outcome as postResult.
 */
package app.main.actions

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.evveno.android.data.common.Resource
import app.repository.ContentRepository
import app.repository.ViewUtils
import app.ui2.ConsumableValue
import app.ui2.EmptyLiveData
import com.evveno.android.data.api.NewContent
import org.koin.core.KoinComponent
import org.koin.core.inject

class NewContentViewModel : ViewModel(), KoinComponent {
    /**
     * The repository is resolved from Koin on first access.
     */
    private val repository: ContentRepository by inject()
    val contentRequest = MutableLiveData<ConsumableValue<NewContent>>()

    val postResult: LiveData<Resource<Any>> = Transformations.switchMap(contentRequest) { contentValue ->
        if (contentValue.take() != null) {
            ViewUtils.toLiveData(repository.postContent(contentValue.value!!))
        } else EmptyLiveData.empty()
    }
}
