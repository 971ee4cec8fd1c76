/*
 * LiveData built only through empty or create, which posts null on construction so that observers
 * receive null.
 */
package app.ui2

import androidx.lifecycle.LiveData

class EmptyLiveData<T> private constructor() : LiveData<T>() {
    companion object {
        @JvmStatic
        fun <T> empty() : LiveData<T> = EmptyLiveData()

        @JvmStatic
        fun <T> create() : LiveData<T> = empty()
    }

    init {
        postValue(null)
    }
}
