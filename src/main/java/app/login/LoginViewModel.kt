/*
 * Handles email sign-in. Each ConsumableValue posted to emailRequest switches signInResult to the
 * repository's sign-in LiveData, so observers of signInResult only see the latest request.
 */
package app.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import app.repository.ContentRepository
import com.evveno.android.data.common.Resource
import app.ui2.ConsumableValue
import app.ui2.EmptyLiveData
import org.koin.core.KoinComponent
import org.koin.core.inject

class LoginViewModel : ViewModel(), KoinComponent {

    private val repository: ContentRepository by inject()

    val emailRequest = MutableLiveData<ConsumableValue<String>>()
    val signInResult: LiveData<Resource<Any>> = Transformations.switchMap(emailRequest) {
        // When take() returns null, an empty LiveData is used instead and no sign-in request is
        // made.
        if(it.take() != null) {
            repository.emailSignIn(it.value)
        } else {
            EmptyLiveData.empty<Resource<Any>>()
        }
    }

}
