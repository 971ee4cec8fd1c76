/*
 * Wraps a Facebook access token as a sign-in credential that can be copied and written to a
 * Parcel.
 */
package app.auth.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * A Facebook access token as a credential.
 */
public final class FacebookAuthCredential extends AuthCredential {
    public static final Parcelable.Creator<FacebookAuthCredential> CREATOR = new TokenCredentialCreator();
    public final String accessToken;

    public FacebookAuthCredential(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public AuthCredential copy() {
        return new FacebookAuthCredential(accessToken);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The token is field 1 of the object; a null token is left out of the parcel, since the
        // writeNull argument is false.
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, accessToken, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
