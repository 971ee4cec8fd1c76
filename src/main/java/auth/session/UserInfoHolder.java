/*
 * Wraps a UserSession and exposes its phone factor entries as MultiFactorInfo values.
 */
package auth.session;

import java.util.ArrayList;
import java.util.List;

public final class UserInfoHolder {
    public final UserSession session;

    public UserInfoHolder(UserSession session) {
        this.session = session;
    }

    /**
     * Copies session.info's items into a new list when info is set. Otherwise it returns an
     * immutable empty list, so callers must not add to the result.
     */
    public final List<app.auth.signin.MultiFactorInfo> getUserInfos() {
        InfoList infoList = this.session.info;
        List list;
        if (infoList != null) {
            ArrayList arrayList = new ArrayList<>();
            list = arrayList;
            for (app.auth.signin.PhoneMultiFactorInfo item : infoList.items) {
                arrayList.add(item);
            }
        } else {
            list = java.util.Collections.emptyList();
        }
        return list;
    }
}
