/*
 * Turns a fragment supplier into a view model store supplier, reading the fragment's store on each
 * invocation.
 */
package com.evveno.android.ui.login

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.fragment.app.Fragment

class ViewModelStoreProducer(private val ownerProducer: () -> (Fragment)) : () -> (ViewModelStore) {
    override fun invoke(): ViewModelStore {
        val owner = ownerProducer.invoke() as ViewModelStoreOwner
        return owner.viewModelStore
    }
}
