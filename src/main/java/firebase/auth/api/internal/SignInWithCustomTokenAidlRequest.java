/*
 * Carries a custom token and an optional tenant id as string fields 1 and 2 of one safe-parcel
 * object.
 */
package firebase.auth.api.internal;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * The new-style (code 102) custom-token sign-in request.
 */
public final class SignInWithCustomTokenAidlRequest extends AbstractSafeParcelable {
    public final String token;
    public final String tenantId;

    public SignInWithCustomTokenAidlRequest(String token, String tenantId) {
        this.token = token;
        this.tenantId = tenantId;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The header opened here is closed only after both fields are written, so the length it
        // records covers both.
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, token, false);
        // A null tenant id is left out of the parcel, because writeNull is false.
        SafeParcelWriter.writeString(parcel, 2, tenantId, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
