/*
 * Writes the cached state as tag 1 and the phone credential, parcelled with the caller's flags, as
 * tag 2, inside one SafeParcel object header. A null value is left out for either tag, and both
 * fields are final once built.
 */
package firebase.auth.api.internal;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * The new-style (code 124) request linking a phone credential to a user.
 */
public final class LinkPhoneAuthCredentialAidlRequest extends AbstractSafeParcelable {
    public final String cachedState;
    public final app.auth.signin.PhoneAuthCredential credential;

    public LinkPhoneAuthCredentialAidlRequest(String cachedState, app.auth.signin.PhoneAuthCredential credential) {
        this.cachedState = cachedState;
        this.credential = credential;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, cachedState, false);
        SafeParcelWriter.writeParcelable(parcel, 2, credential, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
