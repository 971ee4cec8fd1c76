/*
 * Parcelable holder for a provider id, a display name and a list of phone factor entries. It is
 * written with SafeParcelWriter and read back by AdditionalInfoCreator.
 */
package auth.session;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import androidx.annotation.Nullable;

import java.util.List;

public final class AdditionalInfo extends app.auth.signin.MultiFactorSession {
    public static final Parcelable.Creator<AdditionalInfo> CREATOR = new AdditionalInfoCreator();
    @Nullable
    public String displayName;
    @Nullable
    public String providerId;
    @Nullable
    public List<app.auth.signin.PhoneMultiFactorInfo> userInfos;

    /**
     * Writes tag 1 providerId, tag 2 displayName and tag 3 userInfos. The reader matches on these
     * tag numbers, so renumbering one breaks round-tripping. The false flag means a null value is
     * left out rather than written as null.
     */
    public final void writeToParcel(Parcel parcel, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, this.providerId, false);
        SafeParcelWriter.writeString(parcel, 2, this.displayName, false);
        SafeParcelWriter.writeTypedList(parcel, 3, this.userInfos, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }

    public AdditionalInfo(String providerId, String displayName, List<app.auth.signin.PhoneMultiFactorInfo> userInfos) {
        this.providerId = providerId;
        this.displayName = displayName;
        this.userInfos = userInfos;
    }

    /**
     * Leaves every field null until it is assigned.
     */
    public AdditionalInfo() {
    }
}
