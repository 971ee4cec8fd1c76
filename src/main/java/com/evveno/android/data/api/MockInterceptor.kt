/*
 * Serves canned JSON for chosen API paths from classpath resources, and falls back to the real
 * network otherwise. The request's encoded path is mapped to a resource name under res/raw, and a
 * path with no match is looked up as it stands. A missing or empty resource lets the request
 * proceed unchanged; otherwise a 200 JSON response is built locally.
 */
package com.evveno.android.data.api

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody

class MockInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var responseString: String? = null
        // Get the uri from our request so we can give the correct response
        var uri = chain.request().url.encodedPath
        Log.d("MockInterceptor", "Requesting $uri")

        // Paths must match exactly, trailing slash included, so /api/v1/comments without the slash
        // is not mocked.
        when (uri) {
            "/api/v1/comments/" -> {
                uri = "res/raw/content_comments_success.json"
            }
            "/api/v1/applications/YOUR_MOCK_APP_ID/" -> {
                uri = "res/raw/appmodel_success.json"
            }
            "/api/v1/user-profile/" -> {
                uri = "res/raw/user_profile_success.json"
            }
            "/api/v1/content_page_success.json" -> {
                uri = "res/raw/content_page_success.json"
            }
            "/api/v1/users/sd9sd/" -> {
                uri = "res/raw/public_profile_success.json"
            }
            "/api/v1/conversations_success.json" -> {
                uri = "res/raw/conversations_success.json"
            }
        }

        // use closes the reader; a null class loader or absent resource leaves responseString
        // null.
        responseString = this::class.java.classLoader?.getResourceAsStream(uri)?.bufferedReader()
            ?.use {
                it.readText()
            }


        val response = responseString
        return if (response.isNullOrEmpty()) {
            Log.d("MockInterceptor", "JSON file for $uri should exist and not be empty")
            // The original request is sent on, so unmocked paths still reach the server.
            chain.proceed(chain.request())
        } else {
            return Response.Builder().code(200)
                .message(response)
                .request(chain.request())
                .protocol(Protocol.HTTP_1_1)
                .body(
                    response.toResponseBody(
                        "application/json".toMediaType()
                    )
                )
                .addHeader("content-type", "application/json")
                .build()
        }
    }
}
