/*
 * Carries a phone credential and a tenant id for the Binder call: the credential as nested field
 * 1, the tenant id as string field 2.
 */
package firebase.auth.api.internal;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * The new-style (code 123) phone sign-in request.
 */
public final class SignInWithPhoneNumberAidlRequest extends AbstractSafeParcelable {
    public final app.auth.signin.PhoneAuthCredential credential;
    public final String tenantId;

    public SignInWithPhoneNumberAidlRequest(app.auth.signin.PhoneAuthCredential credential, String tenantId) {
        this.credential = credential;
        this.tenantId = tenantId;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        // A null credential writes no field 1 here, because writeNull is false.
        SafeParcelWriter.writeParcelable(parcel, 1, credential, flags, false);
        // A null tenant id is also left out instead of being written as an explicit null.
        SafeParcelWriter.writeString(parcel, 2, tenantId, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
