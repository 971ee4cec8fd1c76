/*
 * Carries a refresh token across a Binder call as a safe parcel, with the token written as field 1
 * between an object header and its closing length.
 */
package firebase.auth.api.internal;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * The new-style (code 101) access-token request for a refresh token.
 */
public final class RefreshTokenAidlRequest extends AbstractSafeParcelable {
    public final String refreshToken;

    public RefreshTokenAidlRequest(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        // Readers find values by field id rather than by position, so the token must stay field 1.
        SafeParcelWriter.writeString(parcel, 1, refreshToken, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
