/*
 * Holds one account record as passed to its constructor; all fields are final and none is changed
 * here, and AbstractAuthOperation keeps one as its accountInfo. Besides the id, email and display
 * name, it carries the linked provider entries, the creation and last-login times, a new-user
 * flag, an OAuth credential and the multi-factor entries.
 */
package firebase.auth.api.internal;

import app.auth.signin.MultiFactorInfo;
import app.auth.signin.SignInCredential;

import java.util.List;

/**
 * The service's account record of a user.
 */
public final class GetAccountInfoUser {
    public final String localId;
    public final String email;
    public final String displayName;
    public final ProviderUserInfoList providerUserInfos;
    public final long createdAt;
    public final long lastLoginAt;
    public final boolean isNewUser;
    public final SignInCredential oauthCredential;
    public final List<MultiFactorInfo> mfaInfo;

    public GetAccountInfoUser(String localId, String email, String displayName, ProviderUserInfoList providerUserInfos, long createdAt, long lastLoginAt, boolean isNewUser, SignInCredential oauthCredential, List<MultiFactorInfo> mfaInfo) {
        this.localId = localId;
        this.email = email;
        this.displayName = displayName;
        this.providerUserInfos = providerUserInfos;
        this.createdAt = createdAt;
        this.lastLoginAt = lastLoginAt;
        this.isNewUser = isNewUser;
        this.oauthCredential = oauthCredential;
        this.mfaInfo = mfaInfo;
    }
}
