/*
 * Holds an email sign-in credential, either an email with a password or an email with a sign-in
 * link, and writes it to a Parcel as SafeParcelable fields 1 to 5. copy() builds a new instance
 * from the same values, so changing cachedState or isForLinking on the copy leaves the original
 * unchanged.
 */
package app.auth.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * An email credential: email and password, or an email sign-in link.
 */
public final class EmailAuthCredential extends AuthCredential {
    public static final Parcelable.Creator<EmailAuthCredential> CREATOR = new AuthCredentialCreator();
    public final String email;
    public final String password;
    public final String signInLink;
    public String cachedState;
    public boolean isForLinking;

    public EmailAuthCredential(String email, String password, String signInLink, String cachedState, boolean isForLinking) {
        this.email = email;
        this.password = password;
        this.signInLink = signInLink;
        this.cachedState = cachedState;
        this.isForLinking = isForLinking;
    }

    @Override
    public AuthCredential copy() {
        return new EmailAuthCredential(email, password, signInLink, cachedState, isForLinking);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Fields go between beginObjectHeader and finishObjectHeader, which fills in the object's
        // size; with the last argument false, a null string is left out of the parcel rather than
        // written as null.
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, email, false);
        SafeParcelWriter.writeString(parcel, 2, password, false);
        SafeParcelWriter.writeString(parcel, 3, signInLink, false);
        SafeParcelWriter.writeString(parcel, 4, cachedState, false);
        SafeParcelWriter.writeBoolean(parcel, 5, isForLinking);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
