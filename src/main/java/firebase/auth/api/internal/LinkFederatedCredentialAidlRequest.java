/*
 * Writes the cached state as tag 1 and the nested VerifyAssertionRequest as tag 2, inside one
 * SafeParcel object header. The nested request writes itself with the same flags, and with false
 * as the last argument, either field is left out when null.
 */
package firebase.auth.api.internal;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * The new-style (code 112) request linking a provider credential to a user.
 */
public final class LinkFederatedCredentialAidlRequest extends AbstractSafeParcelable {
    public final String cachedState;
    public final VerifyAssertionRequest verifyAssertionRequest;

    public LinkFederatedCredentialAidlRequest(String cachedState, VerifyAssertionRequest verifyAssertionRequest) {
        this.cachedState = cachedState;
        this.verifyAssertionRequest = verifyAssertionRequest;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, cachedState, false);
        SafeParcelWriter.writeParcelable(parcel, 2, verifyAssertionRequest, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
