/*
 * Puts the stored access token on each request as a bearer Authorization header, reading it fresh
 * each time, so a newly saved token applies to the next request.
 */
package com.evveno.android.data.api

import app.ui2.AppPreferences
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import org.koin.core.KoinComponent
import org.koin.core.inject

class AuthorizationInterceptor : Interceptor, KoinComponent {

    private val prefs: AppPreferences by inject()

    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()
        val builder: Request.Builder = request.newBuilder()
        // A SecurityException on read is treated as no token, and the request proceeds
        // unauthenticated.
        val token: String? = try {
            prefs.prefs.getString("access_token_key",null)
        } catch (sec: SecurityException) {
            null
        }
        if(token != null) {
            // `add` appends instead of replacing, so an existing Authorization header would remain
            // alongside this one.
            val headersWithToken: Headers = request.headers
                    .newBuilder()
                    .add("Authorization", "Bearer $token")
                    .build()
            builder.headers(headersWithToken)
        }
        return chain.proceed(builder.build())
    }
}
