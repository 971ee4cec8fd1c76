/*
 * Carries email, password and tenant id as string fields 1 to 3 of one safe-parcel object, which
 * readers match by id.
 */
package firebase.auth.api.internal;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * The new-style (code 108) email and password sign-in request.
 */
public final class SignInWithEmailAndPasswordAidlRequest extends AbstractSafeParcelable {
    public final String email;
    public final String password;
    public final String tenantId;

    public SignInWithEmailAndPasswordAidlRequest(String email, String password, String tenantId) {
        this.email = email;
        this.password = password;
        this.tenantId = tenantId;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // beginObjectHeader reserves a length slot and returns its position; finishObjectHeader
        // needs that same value to fill in the length once all fields are written.
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, email, false);
        SafeParcelWriter.writeString(parcel, 2, password, false);
        // A null tenant id writes nothing for field 3, because writeNull is false.
        SafeParcelWriter.writeString(parcel, 3, tenantId, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
