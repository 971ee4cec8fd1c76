/*
 * Wraps a VerifyAssertionRequest for the Binder call and writes it as nested field 1, so its own
 * four string fields are written inside this object.
 */
package firebase.auth.api.internal;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * The new-style (code 103) sign-in request with a provider credential.
 */
public final class SignInWithCredentialAidlRequest extends AbstractSafeParcelable {
    public final VerifyAssertionRequest verifyAssertionRequest;

    public SignInWithCredentialAidlRequest(VerifyAssertionRequest verifyAssertionRequest) {
        this.verifyAssertionRequest = verifyAssertionRequest;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        // Because writeNull is false, a null request writes no field at all instead of an explicit
        // null entry.
        SafeParcelWriter.writeParcelable(parcel, 1, verifyAssertionRequest, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
