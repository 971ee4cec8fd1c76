/*
 * Wraps a subclass's single call in a MediatorLiveData that starts at loading. It then maps the
 * one ResourceCall to success with its body, or to error with its message.
 */
package com.evveno.android.data.common

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

/** Turns one API call into a [Resource] stream: loading first, then success or error. */
abstract class ResourceTypeToken<T> {

    abstract fun makeCall(): LiveData<ResourceCall<T>>

    fun asLiveData(): LiveData<Resource<T>> {
        val result = MediatorLiveData<Resource<T>>()
        result.value = Resource.loading()
        val call = makeCall()
        result.addSource(call) { response ->
            result.removeSource(call)
            result.value = when (response) {
                is ResourceCall.Success -> Resource.success(response.body)
                is ResourceCall.Error -> Resource.error(response.message)
            }
        }
        return result
    }
}
