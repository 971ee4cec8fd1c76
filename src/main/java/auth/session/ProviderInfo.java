/*
 * Holds one provider profile of a user as eight immutable fields and parcels them with
 * SafeParcelWriter. The two conversion constructors take values from server responses: they copy
 * id, provider, email and display name, and leave photo, phone and raw info null and verification
 * false. The parcel is a header followed by tags 1 to 8, so any reader must match those same ids.
 */
package auth.session;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import firebase.auth.api.internal.GetAccountInfoUser;
import firebase.auth.api.internal.ProviderUserInfo;

/**
 * A user's profile at one provider ("firebase" for the account itself), parcelled as tags 1 to 8.
 */
public final class ProviderInfo extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ProviderInfo> CREATOR = new ProviderInfoCreator();
    public final String uid;
    public final String providerId;
    public final String email;
    public final String photoUrl;
    public final String displayName;
    public final String phoneNumber;
    public final boolean isEmailVerified;
    public final String rawUserInfo;

    public ProviderInfo(String uid, String providerId, String email, String photoUrl, String displayName, String phoneNumber, boolean isEmailVerified, String rawUserInfo) {
        this.uid = uid;
        this.providerId = providerId;
        this.email = email;
        this.photoUrl = photoUrl;
        this.displayName = displayName;
        this.phoneNumber = phoneNumber;
        this.isEmailVerified = isEmailVerified;
        this.rawUserInfo = rawUserInfo;
    }

    public ProviderInfo(GetAccountInfoUser accountInfo, String providerId) {
        // The account response carries no provider id here, so the caller supplies it; the
        // account's localId becomes the uid.
        this(accountInfo.localId, providerId, accountInfo.email, null, accountInfo.displayName, null, false, null);
    }

    public ProviderInfo(ProviderUserInfo providerInfo) {
        // The provider's rawId, not an account uid, becomes the uid of this profile.
        this(providerInfo.rawId, providerInfo.providerId, providerInfo.email, null, providerInfo.displayName, null, false, null);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, uid, false);
        SafeParcelWriter.writeString(parcel, 2, providerId, false);
        // Tag order differs from field order: the display name is tag 3 and the email is tag 5. A
        // reader must therefore match by id, not by constructor position.
        SafeParcelWriter.writeString(parcel, 3, displayName, false);
        SafeParcelWriter.writeString(parcel, 4, photoUrl, false);
        SafeParcelWriter.writeString(parcel, 5, email, false);
        SafeParcelWriter.writeString(parcel, 6, phoneNumber, false);
        // A primitive boolean, so tag 7 is written even when the value is false.
        SafeParcelWriter.writeBoolean(parcel, 7, isEmailVerified);
        SafeParcelWriter.writeString(parcel, 8, rawUserInfo, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
