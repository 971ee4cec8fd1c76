/*
 * Pairs the latest values of two LiveData and re-emits whenever either one changes, taking the
 * other's current value, which may be null.
 */
package app.ui2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

class PairLiveData<A, B>(a: LiveData<A>, b: LiveData<B>) : MediatorLiveData<Pair<A?, B?>>() {
    init {
        addSource(a) {
            value = Pair(it, b.value)
        }
        addSource(b) {
            value = Pair(a.value, it)
        }
    }
}
