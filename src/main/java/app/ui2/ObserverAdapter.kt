/*
 * Adapts a lambda to a LiveData Observer, skipping null values.
 */
package app.ui2

import androidx.lifecycle.Observer

internal class ObserverAdapter<T>(private val callback: (T) -> Unit) : Observer<T> {
    override fun onChanged(t: T?) {
        if (t != null) {
            callback(t)
        }
    }
}
