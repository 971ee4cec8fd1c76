/*
 * Singleton that captures ProcessDeathStore's static instance when constructed and clears stored
 * state through ProcessDeathStore.clear.
 */
package auth.session;

import android.content.Context;

public final class ProcessDeathManager {
    public static final ProcessDeathManager INSTANCE = new ProcessDeathManager();
    public final ProcessDeathStore store;

    public ProcessDeathManager() {
        ProcessDeathStore current = ProcessDeathStore.instance;
        if (InstanceHolder.instance == null) {
            InstanceHolder.instance = new InstanceHolder();
        }
        this.store = current;
    }

    public final void clearState(Context context) {
        // The preferences file name is fixed, so every call clears the same private file.
        ProcessDeathStore.clear(context.getSharedPreferences("com.google.firebase.auth.internal.ProcessDeathHelper", Context.MODE_PRIVATE));
    }
}
