package com.evveno.android.data.common

/** A value with its loading state, as the view models hand it to the screens. */
class Resource<out T>(@JvmField val status: Status, @JvmField val data: T?, @JvmField val message: String?) {

    /**
     * Same value as status, under another name.
     */
    val state: Status get() = status

    enum class Status {
        PENDING, SUCCESS, ERROR;

        companion object {
            @JvmField
            val LOADING = PENDING
        }
    }

    companion object {
        fun <T> success(data: T?): Resource<T> = Resource(Status.SUCCESS, data, null)
        fun <T> error(message: String?, data: T? = null): Resource<T> = Resource(Status.ERROR, data, message)
        fun <T> loading(data: T? = null): Resource<T> = Resource(Status.PENDING, data, null)
    }
}
