/*
 * Drives sign-in through two flows, refreshing a stored session or exchanging a one-time token,
 * and loads the profile once either succeeds. Each public method sets a trigger that a switchMap
 * turns into a repository call. The resulting Resource is mapped to an AuthState in refreshState
 * or tokenExchangeState, and both feed combinedState, whose AUTHORIZED value starts the profile
 * fetch. Errors from either flow go to errorMessage. The MediatorLiveData chain only listens to
 * its sources while something downstream, such as profileResult, is observed.
 */
package app.setup

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import app.repository.ContentRepository
import app.repository.TokenRepository
import app.ui2.ConsumableValue
import app.ui2.EmptyLiveData
import app.ui2.AppPreferences
import com.evveno.android.data.common.Resource
import com.evveno.android.model.Profile
import com.evveno.android.model.tokens.TokenExchangeResponse
import com.evveno.android.model.tokens.TokenRefreshResponse
import org.koin.core.KoinComponent
import org.koin.core.inject

class AuthViewModel : ViewModel(), KoinComponent {
    enum class AuthState {
        PENDING,
        AUTHORIZED,
        UNAUTHORIZED
    }

    val contentRepository: ContentRepository by inject()
    val tokenRepository: TokenRepository by inject()
    val preferences: AppPreferences by inject()
    /**
     * The trigger is wrapped in a ConsumableValue and checked with take(), so the switchMap below
     * only calls the repository when take() yields true.
     */
    val refreshTrigger = MutableLiveData<ConsumableValue<Boolean>>()
    val refreshResult: LiveData<Resource<TokenRefreshResponse>>
    val refreshState = MediatorLiveData<AuthState>()
    val tokenExchangeTrigger = MutableLiveData<ConsumableValue<String>>()
    val exchangeResult: LiveData<Resource<TokenExchangeResponse>>
    val tokenExchangeState = MediatorLiveData<AuthState>()
    val profileResult: LiveData<Resource<Profile>>
    val combinedState = MediatorLiveData<AuthState>()
    val errorMessage = MutableLiveData<ConsumableValue<String>>()

    fun refreshSession() {
        refreshTrigger.value = ConsumableValue(true)
    }

    fun exchangeToken(token: String) {
        tokenExchangeTrigger.value = ConsumableValue(token)
    }

    init {
        refreshResult = Transformations.switchMap(refreshTrigger) { trigger ->
            if (trigger.take() == true) {
                // A refresh token must already be stored, or the !! throws. On first sign-in it
                // comes from the token exchange below.
                tokenRepository.refreshToken(preferences.refreshToken!!)
            } else {
                EmptyLiveData.empty()
            }
        }
        exchangeResult = Transformations.switchMap(tokenExchangeTrigger) { nextToken ->
            if (nextToken.take().isNullOrBlank().not()) {
                tokenRepository.exchangeToken(nextToken.value!!)
            } else {
                EmptyLiveData.empty()
            }
        }
        // The profile is only loaded once either flow reports an authorized state
        profileResult = Transformations.switchMap(combinedState) {
            if (it == AuthState.AUTHORIZED) {
                contentRepository.fetchProfile()
            } else {
                EmptyLiveData.empty()
            }
        }
        // A null resource matches no branch and leaves refreshState unchanged.
        refreshState.addSource(refreshResult) {
            when (it?.status) {
                Resource.Status.PENDING -> {
                    refreshState.value = AuthState.PENDING
                }
                Resource.Status.SUCCESS -> {
                    // The new access token is written before AUTHORIZED is set, so the profile
                    // fetch triggered through combinedState sees it.
                    preferences.setAccessToken(it.data!!.access)
                    refreshState.value = AuthState.AUTHORIZED
                }
                Resource.Status.ERROR -> {
                    refreshState.value = AuthState.UNAUTHORIZED
                    // An ERROR resource must carry a message, or the !! throws before the error
                    // reaches observers.
                    errorMessage.value = ConsumableValue<String>(it.message!!)
                }
            }
        }

        tokenExchangeState.addSource(exchangeResult) {
            when (it?.status) {
                Resource.Status.PENDING -> {
                    tokenExchangeState.value = AuthState.PENDING
                }
                Resource.Status.SUCCESS -> {
                    preferences.setAccessToken(it.data!!.access)
                    // The refresh token is saved here so a later refreshSession call has one to
                    // pass. The refresh flow itself never replaces it.
                    preferences.refreshToken = it.data?.refresh
                    preferences.setPushToken(it.data?.chat_token)
                    tokenExchangeState.value = AuthState.AUTHORIZED
                }
                Resource.Status.ERROR -> {
                    tokenExchangeState.value = AuthState.UNAUTHORIZED
                    errorMessage.value = ConsumableValue<String>(it.message!!)
                }
            }
        }

        // combinedState mirrors whichever flow changed last. For example, if the refresh flow ends
        // UNAUTHORIZED and then the exchange flow reports AUTHORIZED, combinedState becomes
        // AUTHORIZED and the profile is fetched. The !! only holds because both sources set
        // non-null states.
        combinedState.addSource(refreshState) {
            when (it!!) {
                AuthState.PENDING -> combinedState.value = AuthState.PENDING
                AuthState.AUTHORIZED -> combinedState.value = AuthState.AUTHORIZED
                AuthState.UNAUTHORIZED -> combinedState.value = AuthState.UNAUTHORIZED
            }
        }
        combinedState.addSource(tokenExchangeState) {
            when (it!!) {
                AuthState.PENDING -> combinedState.value = AuthState.PENDING
                AuthState.AUTHORIZED -> combinedState.value = AuthState.AUTHORIZED
                AuthState.UNAUTHORIZED -> combinedState.value = AuthState.UNAUTHORIZED
            }
        }
    }
}
