package com.evveno.android.data.common

/** The screens compare a paged list's state and a [Resource]'s status with the same constants. */
typealias LoadStatus = Resource.Status

/** The loading state of a paged list. */
data class NetworkState(val status: LoadStatus, val message: String? = null) {
    companion object {
        val LOADING = NetworkState(LoadStatus.LOADING)
        /**
         * LOADED, SUCCESS and DONE are the same instance.
         */
        val LOADED = NetworkState(LoadStatus.SUCCESS)
        val SUCCESS = LOADED
        val DONE = LOADED
        fun error(message: String?) = NetworkState(LoadStatus.ERROR, message)
    }
}
