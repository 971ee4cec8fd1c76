/*
 * Loads one public profile for the username set on username, issuing a new Api.service request
 * each time it changes and wrapping the result as LiveData.
 */
package app.publicprofile

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import app.repository.ContentRepository
import app.repository.ViewUtils
import com.evveno.android.data.api.Api
import java.util.Objects
import org.koin.core.KoinComponent
import org.koin.core.inject

class PublicProfileViewModel : ViewModel(), KoinComponent {

    private val repo: ContentRepository by inject()
    var username = MutableLiveData<String>()
    val profile = username.switchMap {
        Objects.requireNonNull(repo)
        ViewUtils.toLiveData(Api.service.getProfile(it))
    }
}
