/*
 * Writes a SafeParcel object with the email as tag 1, the password as tag 2 and the cached state
 * as tag 3. With false as the last argument, a null field is left out rather than written. All
 * three fields are final, so the request is fixed once it is built.
 */
package firebase.auth.api.internal;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * The new-style (code 111) request linking an email and password to a user.
 */
public final class LinkEmailAuthCredentialAidlRequest extends AbstractSafeParcelable {
    public final String email;
    public final String password;
    public final String cachedState;

    public LinkEmailAuthCredentialAidlRequest(String email, String password, String cachedState) {
        this.email = email;
        this.password = password;
        this.cachedState = cachedState;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, email, false);
        SafeParcelWriter.writeString(parcel, 2, password, false);
        SafeParcelWriter.writeString(parcel, 3, cachedState, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
