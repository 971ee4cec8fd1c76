/*
 * Lets OkHttp recover from a 401 by refreshing the access token once and replaying the request.
 * authenticate reads both stored tokens and calls the token service synchronously. On success it
 * saves the new access token and returns a copy of the failed request with a fresh Authorization
 * header and an AuthorizationRetry marker. On failure it clears the access token and returns null.
 * authStatus is set true when refreshing fails and false when it succeeds.
 */
package com.evveno.android.data.api

import android.util.Log

import app.ui2.AppPreferences
import app.ui2.BooleanLiveData

import java.net.HttpURLConnection

import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

import org.koin.core.KoinComponent
import org.koin.core.inject

class TokenAuthenticator : Authenticator, KoinComponent {

    private val prefs: AppPreferences by inject()
    private val authStatus: BooleanLiveData by inject()
    override fun authenticate(route: Route?, response: Response): Request? {
        // The lock makes concurrent 401s on the same instance refresh one at a time.
        synchronized(this) {
            if (response.code != HttpURLConnection.HTTP_UNAUTHORIZED) {
                return null
            }
            Log.d("TokenAuthenticator", "401 response code for request ${response.request.url}")
            // A SecurityException while reading storage counts as no access token, so the request
            // is not retried.
            val accessToken = try {
                prefs.prefs.getString("access_token_key", null)
            } catch (e: SecurityException) {
                null
            }
            val refreshToken = prefs.refreshToken
            // True only when the failed request carried AuthorizationRetry equal to exactly "1",
            // meaning it was already replayed after a refresh.
            val authenticationRetry =
                response.request
                    .header("AuthorizationRetry")
                    ?.equals("1")
                    ?: false
            Log.d(
                "TokenAuthenticator", "accessToken=${if (accessToken.isNullOrBlank()) "<none>" else "<hidden>"}\n" +
                        " refreshToken=${if (refreshToken.isNullOrBlank()) "<none>" else "<hidden>"}\n" +
                        " authorizationRetry=${authenticationRetry}"
            )
            // Give up when a token is missing or this request was already retried once
            if (accessToken.isNullOrBlank() ||
                refreshToken.isNullOrBlank() ||
                authenticationRetry
            ) {
                return null
            }

            val refreshResponse = Api.tokenService
                .refreshSync(TokenRefreshRequest(refresh = prefs.refreshToken!!))
                .execute()
            val responseDto = refreshResponse.body()
            val newAccessToken = responseDto?.access
            // Only a 200 that carries an access value succeeds; any other code or a missing body
            // goes to the else branch.
            return if (refreshResponse.code() == HttpURLConnection.HTTP_OK && newAccessToken != null) {
                prefs.setAccessToken(newAccessToken)
                authStatus.setFlag(false)
                response.request.newBuilder()
                    .header("Authorization", "Bearer $newAccessToken")
                    .header("AuthorizationRetry", "1")
                    .build()
            } else {
                prefs.setAccessToken("")
                authStatus.setFlag(true)
                null
            }
        }
    }
}
