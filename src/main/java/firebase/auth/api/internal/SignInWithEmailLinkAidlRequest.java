/*
 * Wraps an EmailAuthCredential for the Binder call and writes it as nested parcelable field 1 of
 * one safe-parcel object.
 */
package firebase.auth.api.internal;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * The new-style (code 129) email-link sign-in request.
 */
public final class SignInWithEmailLinkAidlRequest extends AbstractSafeParcelable {
    public final app.auth.signin.EmailAuthCredential credential;

    public SignInWithEmailLinkAidlRequest(app.auth.signin.EmailAuthCredential credential) {
        this.credential = credential;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        // The credential writes its own fields with the same flags; a null credential leaves field
        // 1 out, because writeNull is false.
        SafeParcelWriter.writeParcelable(parcel, 1, credential, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
