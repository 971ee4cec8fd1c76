/*
 * Fetches the profile and uploads a cached profile picture through two ConsumableValue triggers,
 * each mapped with switchMap onto a repository call. fetchProfile sets the fetch trigger, while
 * uploadTrigger is public and set by the caller.
 */
package app.profilepicture

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import app.repository.ContentRepository
import app.ui2.AppPreferences
import app.ui2.ConsumableValue
import app.ui2.EmptyLiveData
import java.io.File
import org.koin.core.KoinComponent
import org.koin.core.inject

class ProfilePictureViewModel : ViewModel(), KoinComponent {

    private val repo: ContentRepository by inject()

    private val fetchTrigger = MutableLiveData<ConsumableValue<Boolean>>()
    val profileResult = fetchTrigger.switchMap { v ->
        if (v.take() == true) repo.fetchProfile()
        else EmptyLiveData.create()
    }

    val uploadTrigger = MutableLiveData<ConsumableValue<Boolean>>()
    private val preferences : AppPreferences by inject()
    val photoResult = Transformations.switchMap(uploadTrigger) { v ->
        if (v.take() == true) {
            // The picture path comes from the "cached_profile_pic" preference; without it the
            // mapping returns null and photoResult emits nothing.
            val file = preferences.prefs.getString("cached_profile_pic", null)
            if (file != null) {
                repo.uploadProfilePhoto(File(file))
            } else null
        }
        else EmptyLiveData.create()
    }

    fun fetchProfile() {
        fetchTrigger.setValue(ConsumableValue(true))
    }
}
