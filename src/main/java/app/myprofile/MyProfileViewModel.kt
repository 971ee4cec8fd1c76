/*
 * Drives the own-profile screen through three LiveData triggers, each mapped with switchMap onto a
 * repository call. Setting updateRequest updates the profile, uploadPhoto uploads the pending
 * avatarFile, and setRefreshing(true) fetches the profile. Each repository call runs only while
 * something observes profileResult, photoResult or profileRefreshResult, since switchMap
 * subscribes to its source only when active.
 */
package app.myprofile

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import app.repository.ContentRepository
import app.ui2.ConsumableValue
import app.ui2.EmptyLiveData
import com.evveno.android.data.api.NewProfileRequest
import java.io.File
import org.koin.core.KoinComponent
import org.koin.core.inject

class MyProfileViewModel : ViewModel(), KoinComponent {

    val repo: ContentRepository by inject()

    val updateRequest = MutableLiveData<ConsumableValue<NewProfileRequest>>()
    /**
     * Calls the repository only when take() yields non-null, then sends the wrapped request;
     * otherwise it maps to an empty LiveData and no update runs.
     */
    val profileResult = updateRequest.switchMap { v ->
        if (v.take() != null) repo.updateProfile(v.value!!)
        else EmptyLiveData.create()
    }

    var uploading = false

    private val photoUploadTrigger = MutableLiveData<ConsumableValue<Boolean>>()
    var avatarFile: File? = null
    val photoResult = Transformations.switchMap(photoUploadTrigger) { v ->
        if (v.take() == true) {
            // With no avatarFile set this yields null, so photoResult emits nothing. The file is
            // handed to the upload and is no longer pending.
            avatarFile?.let { avatarFile = null; repo.uploadProfilePhoto(it) }
        } else {
            EmptyLiveData.create()
        }
    }

    val refreshTrigger = MutableLiveData<ConsumableValue<Boolean>>()
    val loading = MutableLiveData<Boolean>()
    val profileRefreshResult = refreshTrigger.switchMap {

        // Reads value directly rather than through take(), and the !! throws if the wrapped
        // Boolean is null.
        if (it.value!!) {
            repo.fetchProfile()
        } else {
            // false only marks loading (which MyProfileFragment observes) and emits nothing.
            loading.setValue(true)
            EmptyLiveData.create()
        }
    }

    /**
     * setRefreshing(true) fetches the profile; setRefreshing(false) only sets loading.
     */
    fun setRefreshing(refreshing: Boolean) {
        refreshTrigger.setValue(ConsumableValue(refreshing))
    }

    fun uploadPhoto() {
        photoUploadTrigger.setValue(ConsumableValue(true))
    }
}
