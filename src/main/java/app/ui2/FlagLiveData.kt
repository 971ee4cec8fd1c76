/*
 * Mutable Boolean LiveData with no members of its own.
 */
package app.ui2

import androidx.lifecycle.MutableLiveData

class FlagLiveData : MutableLiveData<Boolean>()
