package com.evveno.android.data.common

import retrofit2.Response

/** The outcome of one API call: the body on success, else the error message. */
sealed class ResourceCall<T> {

    class Success<T>(val body: T?) : ResourceCall<T>()

    class Error<T>(val message: String, val code: Int) : ResourceCall<T>()

    companion object {
        /**
         * Code -1 marks a failure that got no HTTP response.
         */
        fun <T> create(error: Throwable): ResourceCall<T> = Error(error.message ?: "unknown error", -1)

        fun <T> create(response: Response<T>): ResourceCall<T> =
            if (response.isSuccessful) Success(response.body())
            else Error(response.errorBody()?.string()?.takeIf { it.isNotEmpty() } ?: response.message(), response.code())
    }
}
