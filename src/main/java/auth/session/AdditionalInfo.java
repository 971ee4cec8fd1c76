package auth.session;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * Provider details, parcelled as tag 1 provider id, tag 2 display name, tag 3 user infos.
 */
public final class AdditionalInfo extends e.g.d.h.k {
    public static final Parcelable.Creator<AdditionalInfo> CREATOR = new AdditionalInfoCreator();
    @Nullable
    public String displayName;
    @Nullable
    public String providerId;
    @Nullable
    public List<e.g.d.h.n> userInfos;

    public final void writeToParcel(Parcel parcel, int i) {
        int header = e.g.a.e.c.a.J2(parcel, 20293);
        // Tags must match AdditionalInfoCreator; provider id is written first.
        e.g.a.e.c.a.n2(parcel, 1, this.providerId, false);
        e.g.a.e.c.a.n2(parcel, 2, this.displayName, false);
        e.g.a.e.c.a.r2(parcel, 3, this.userInfos, false);
        e.g.a.e.c.a.b4(parcel, header);
    }

    public AdditionalInfo(String providerId, String displayName, List<e.g.d.h.n> userInfos) {
        this.providerId = providerId;
        this.displayName = displayName;
        this.userInfos = userInfos;
    }

    /**
     * Leaves all fields null.
     */
    public AdditionalInfo() {
    }
}
