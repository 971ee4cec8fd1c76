/*
 * Live string-set preference; with a null default, an absent key yields null.
 */
package app.ui2

import android.content.SharedPreferences

internal class StringSetPreference(prefs: SharedPreferences, key: String, defaultValue: Set<String>?) : PreferenceLiveData<Set<String>?>(prefs, key, defaultValue) {
    override fun readValue(key: String, defaultValue: Set<String>?): Set<String>? {
        return prefs.getStringSet(key, defaultValue)
    }
}
