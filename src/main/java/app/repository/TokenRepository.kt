/*
 * Wraps the token service's refresh and exchange calls as LiveData Resources. Each wraps its
 * string in the matching request type and goes through Api.tokenService rather than Api.service;
 * nothing is cached or stored here.
 */
package app.repository

import androidx.lifecycle.LiveData
import com.evveno.android.data.api.Api
import com.evveno.android.data.api.TokenExchangeRequest
import com.evveno.android.data.api.TokenRefreshRequest
import com.evveno.android.data.common.Resource
import com.evveno.android.model.tokens.TokenExchangeResponse
import com.evveno.android.model.tokens.TokenRefreshResponse

/** The session's token calls; the results are stored by AuthViewModel. */
class TokenRepository {

    fun refreshToken(refreshToken: String): LiveData<Resource<TokenRefreshResponse>> =
        toResourceLiveData(Api.tokenService.refresh(TokenRefreshRequest(refreshToken)))

    fun exchangeToken(token: String): LiveData<Resource<TokenExchangeResponse>> =
        toResourceLiveData(Api.tokenService.exchange(TokenExchangeRequest(token)))
}
