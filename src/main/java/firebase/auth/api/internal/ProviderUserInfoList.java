/*
 * Wraps a user's provider accounts in one final field that keeps the list reference passed to the
 * constructor.
 */
package firebase.auth.api.internal;

import java.util.List;

/**
 * The provider accounts of a user.
 */
public final class ProviderUserInfoList {
    public final List<ProviderUserInfo> providerUserInfos;

    public ProviderUserInfoList(List<ProviderUserInfo> providerUserInfos) {
        this.providerUserInfos = providerUserInfos;
    }
}
