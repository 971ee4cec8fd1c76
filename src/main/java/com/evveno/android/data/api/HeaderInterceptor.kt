/*
 * Adds one fixed header name and value to every outgoing OkHttp request, then passes the rebuilt
 * request down the chain.
 */
package com.evveno.android.data.api

import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor(val name: String, val value: String) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Using add rather than set keeps any existing header of that name, so it is sent twice.
        val headers = request.headers
            .newBuilder()
            .add(name, value)
            .build()

        val newRequest = request
            .newBuilder()
            .headers(headers)
            .build()

        return chain.proceed(newRequest)
    }

}
