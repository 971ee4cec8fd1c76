/*
 * Boolean LiveData whose setter posts the value, so callers on any thread can use it.
 */
package app.ui2

import androidx.lifecycle.MutableLiveData

class BooleanLiveData : MutableLiveData<Boolean>() {
    fun setFlag(value: Boolean) {
        this.postValue(value)
    }
}
