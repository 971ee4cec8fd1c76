/*
 * Wraps one preference store for session tokens, user and device ids, feature switches, layout and
 * style data. On API 23 and up it opens an encrypted store under an AndroidX master key unless the
 * plain-store flag "aep" is set. If opening fails with a security exception, it sets that flag and
 * uses the plain store, so later instances skip the encrypted attempt. Every accessor then reads
 * and writes through prefs, with writes applied asynchronously.
 */
package app.ui2

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import com.evveno.android.model.appmodel.Layout
import java.security.GeneralSecurityException
import java.security.InvalidKeyException
import java.security.UnrecoverableKeyException

class AppPreferences(context: Context) {
    /**
     * Always plain, because it holds the "aep" flag itself, so the flag stays readable whichever
     * store prefs becomes.
     */
    private val plainPrefs: SharedPreferences = context.getSharedPreferences(
        "evveno_preferences", android.content.Context.MODE_PRIVATE)
    /**
     * Chosen once at construction, and the flag is checked only here, so setting it later affects
     * new instances, not this one.
     */
    val prefs: SharedPreferences = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M
        && !plainPrefs.getBoolean("aep", false)) {
        try {
            // Returns the alias of the AES-256-GCM master key in the Android keystore, creating
            // the key on first use.
            val masterKeyAlias = androidx.security.crypto.MasterKeys.getOrCreate(
                androidx.security.crypto.MasterKeys.AES256_GCM_SPEC
            )
            EncryptedSharedPreferences.create(
                "evveno_preferences",
                masterKeyAlias,
                context,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
        } catch (ike: InvalidKeyException) {
            markEncryptionMigrated()
            plainPrefs
        } catch (ukre: UnrecoverableKeyException) {
            markEncryptionMigrated()
            plainPrefs
        } catch (gse: GeneralSecurityException) {
            // No usable keystore on this device (e.g. no AndroidKeyStore provider): plain storage.
            markEncryptionMigrated()
            plainPrefs
        }
    } else {
        plainPrefs
    }

    fun markEncryptionMigrated() {
        plainPrefs.edit().putBoolean("aep", true).apply()
    }

    var userId: String?
        get() = prefs.getString("user_id", null)
        set(value) = prefs.edit().putString("user_id", value).apply()

    fun setAccessToken(token: String?) {
        prefs.edit().putString("access_token_key", token).apply()
    }

    var refreshToken: String?
        set(value) = prefs.edit().putString("refresh_token_key", value).apply()
        get() = try {
            prefs.getString("refresh_token_key", null)
        } catch (se: SecurityException) {
            markEncryptionMigrated()
            null
        }

    val isPushEnabled: Boolean
        get() = prefs.getBoolean("push_enabled", true)

    val isMessagingEnabled: Boolean
        get() = prefs.getBoolean("messaging_enabled", true)

    val isProfileBioEnabled: Boolean
        get() = prefs.getBoolean("profile_bio_enabled", true)

    var mainLayout: Layout?
        get() = prefs.getString("main_layout_key", Layout.SINGLE.toString())?.let {
            Layout.valueOrDefault(it)
        }
        set(value) = prefs.edit().putString("main_layout_key", value?.name).apply()

    /** The title the app model gives text posts ("chatterbox"), if any. */
    fun getLastChatterboxTitle(): String? = prefs.getString("last_chatterbox_title", null)

    var styleJson: String?
        get() = prefs.getString("style_json", null)
        set(value) {
            prefs.edit().putString("style_json", value).apply()
        }

    fun setCachedProfilePic(picture: String?) {
        prefs.edit().putString("cached_profile_pic", picture).apply()
    }

    val pushToken: String?
        get() = prefs.getString("push_token_key", null)

    fun setPushToken(token: String?) {
        // The token and its timestamp go in one edit, so they are committed together.
        prefs.edit()
            .putString("push_token_key", token)
            .putLong("push_token_timestamp", System.currentTimeMillis())
            .apply()
    }

    var deviceToken: String?
        get() = prefs.getString("device_token", null)
        set(value) = prefs.edit().putString("device_token", value).apply()

    val appId: String
        get() = prefs.getString("app_id", "00000000-0000-0000-0000-000000000000")!!

    fun setAppId(id: String?) {
        // Null is replaced by the same default the getter uses, so the getter's non-null assertion
        // holds for values written here.
        prefs.edit().putString("app_id", id ?: "00000000-0000-0000-0000-000000000000").apply()
    }
}
