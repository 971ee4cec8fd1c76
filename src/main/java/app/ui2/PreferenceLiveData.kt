/*
 * Exposes one preference key as LiveData. On activation it emits the current value and listens for
 * changes to that key, and on deactivation it stops listening. Reads that throw a security
 * exception emit the default instead.
 */
package app.ui2

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import java.security.GeneralSecurityException

internal abstract class PreferenceLiveData<T>(val prefs: SharedPreferences, val key: String, val defaultValue: T) : LiveData<T>() {
    abstract fun readValue(key: String, defaultValue: T): T

    /**
     * Kept in a field because SharedPreferences holds listeners only weakly, and the same instance
     * must be passed to unregister.
     */
    private val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, changedKey ->
        if (changedKey == key) {
            val value = try {
                readValue(changedKey, defaultValue)
            } catch (se: SecurityException) {
                defaultValue
            } catch (ge: GeneralSecurityException) {
                defaultValue
            }
            setValue(value)
        }
    }

    override fun onActive() {
        super.onActive()

        val value = try {
            readValue(key, defaultValue)
        } catch (se: SecurityException) {
            defaultValue
        } catch (ge: GeneralSecurityException) {
            defaultValue
        }
        // Emitting before registering gives observers the stored value at once, not only after the
        // next change.
        setValue(value)
        prefs.registerOnSharedPreferenceChangeListener(listener)
    }

    override fun onInactive() {
        prefs.unregisterOnSharedPreferenceChangeListener(listener)
        super.onInactive()
    }
}
