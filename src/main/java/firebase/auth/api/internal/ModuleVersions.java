package firebase.auth.api.internal;

import java.util.Map;

/**
 * Versions of the remote (Play services) and local auth modules, and the version each API needs.
 */
public final class ModuleVersions {
    public final int remoteVersion;
    public final int localVersion;
    public final Map<String, Integer> apiVersions;

    public ModuleVersions(int remoteVersion, int localVersion, Map<String, Integer> apiVersions) {
        this.remoteVersion = remoteVersion;
        this.localVersion = localVersion;
        // The map is kept as passed, not copied.
        this.apiVersions = apiVersions;
    }
}
