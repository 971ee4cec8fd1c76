package auth.session;

import android.content.SharedPreferences;

/**
 * The store of web sign-in state that outlives the process.
 */
public final class ProcessDeathStore {
    public static ProcessDeathStore instance;

    public static void clear(SharedPreferences preferences) {
        // commit() writes synchronously, so the clear is stored before this returns.
        preferences.edit().clear().commit();
    }
}
