/*
 * Turns a provider token into a signed-in profile through a chain of LiveData. submitSocialToken
 * sets socialRequest, switchMap sends it to socialSignIn, the mediator stores the returned tokens
 * and sets authState, and an AUTHORIZED state switches userProfile to the repository's profile
 * fetch. None of this runs until authState or userProfile is observed.
 */
package app.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import app.repository.ContentRepository
import app.repository.toResourceLiveData
import app.setup.AuthViewModel.AuthState
import app.ui2.AppPreferences
import app.ui2.ConsumableValue
import app.ui2.EmptyLiveData
import com.evveno.android.data.api.Api
import com.evveno.android.data.api.SocialMediaProvider
import com.evveno.android.data.api.SocialSignInResponseRequest
import com.evveno.android.data.common.Resource
import com.evveno.android.model.Profile
import org.koin.core.KoinComponent
import org.koin.core.inject

/** Social sign-in: the provider's token goes to `auth/social/`, the tokens are stored, then the profile is loaded. */
class SocialLoginViewModel : ViewModel(), KoinComponent {

    private val repository: ContentRepository by inject()
    private val preferences: AppPreferences by inject()

    /** Set while the screen has handed off to another screen or sign-in activity. */
    var navigationPending = false

    val errorEvent = MutableLiveData<ConsumableValue<String>>()
    private val socialRequest = MutableLiveData<ConsumableValue<SocialSignInResponseRequest>>()
    val authState = MediatorLiveData<AuthState>()
    val userProfile: LiveData<Resource<Profile>>

    init {
        val signInResult = Transformations.switchMap(socialRequest) { request ->
            request.take()?.let { toResourceLiveData(Api.service.socialSignIn(it)) } ?: EmptyLiveData.empty()
        }
        authState.addSource(signInResult) {
            // A null resource or status matches no branch and leaves authState unchanged.
            when (it?.status) {
                Resource.Status.PENDING -> authState.value = AuthState.PENDING
                Resource.Status.SUCCESS -> {
                    // The tokens are stored before AUTHORIZED is set, since that value at once
                    // switches userProfile to fetchProfile.
                    preferences.setAccessToken(it.data?.access)
                    preferences.refreshToken = it.data?.refresh
                    preferences.setPushToken(it.data?.chat_token)
                    authState.value = AuthState.AUTHORIZED
                }
                Resource.Status.ERROR -> {
                    authState.value = AuthState.UNAUTHORIZED
                    // A missing message is posted as an empty string.
                    errorEvent.value = ConsumableValue(it.message ?: "")
                }
            }
        }
        userProfile = Transformations.switchMap(authState) {
            // Any state other than AUTHORIZED swaps in an empty LiveData, dropping the previous
            // profile source.
            if (it == AuthState.AUTHORIZED) repository.fetchProfile() else EmptyLiveData.empty()
        }
    }

    fun submitSocialToken(token: String, provider: SocialMediaProvider) {
        socialRequest.value = ConsumableValue(SocialSignInResponseRequest(provider.value, token, preferences.appId))
    }
}
