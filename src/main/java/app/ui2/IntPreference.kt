/*
 * Live int preference that reads the key with getInt and falls back to the given default when the
 * key is absent.
 */
package app.ui2

import android.content.SharedPreferences

internal class IntPreference(prefs: SharedPreferences, key: String, defaultValue: Int) : PreferenceLiveData<Int>(prefs, key, defaultValue) {
    override fun readValue(key: String, defaultValue: Int): Int {
        return prefs.getInt(key, defaultValue)
    }
}
