/*
 * Holds the fields of a sign-in credential, six optional strings plus one VerifyAssertionRequest,
 * and moves them across a parcel. writeToParcel writes them under ids 1 to 7, and CREATOR, a
 * SignInCredentialCreator, reads the same ids back into the constructor, so the two must change
 * together.
 */
package app.auth.signin;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import firebase.auth.api.internal.VerifyAssertionRequest;

public class SignInCredential extends OAuthCredential {
    public static final Parcelable.Creator<SignInCredential> CREATOR = new SignInCredentialCreator();
    @Nullable
    public final String providerId;
    @Nullable
    public final String idToken;
    @Nullable
    public final String accessToken;
    @Nullable
    public final VerifyAssertionRequest webCredential;
    @Nullable
    public final String pendingToken;
    @Nullable
    public final String email;
    @Nullable
    public final String password;

    public SignInCredential(@NonNull String providerId, @Nullable String idToken, @Nullable String accessToken, @Nullable VerifyAssertionRequest webCredential, @Nullable String pendingToken, @Nullable String email, @Nullable String password) {
        this.providerId = providerId;
        this.idToken = idToken;
        this.accessToken = accessToken;
        this.webCredential = webCredential;
        this.pendingToken = pendingToken;
        this.email = email;
        this.password = password;
    }

    /**
     * Builds a credential carrying only webCredential, with the other six fields null;
     * checkNotNull rejects a null argument before any object is made.
     */
    public static SignInCredential fromWebCredential(@NonNull VerifyAssertionRequest webCredential) {
        com.google.android.gms.common.internal.Preconditions.checkNotNull(webCredential, "Must specify a non-null webSignInCredential");
        return new SignInCredential(null, null, null, webCredential, null, null, null);
    }

    /**
     * Returns a new credential with the same seven field references, so the copy shares the
     * webCredential object with this one.
     */
    public final AuthCredential copy() {
        return new SignInCredential(this.providerId, this.idToken, this.accessToken, this.webCredential, this.pendingToken, this.email, this.password);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // beginObjectHeader marks where the object starts, and finishObjectHeader later records
        // its length so the reader's validateObjectHeader can find the end.
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        // With the last argument false, a null field is left out of the parcel, and the creator
        // then leaves that field null.
        SafeParcelWriter.writeString(parcel, 1, this.providerId, false);
        SafeParcelWriter.writeString(parcel, 2, this.idToken, false);
        SafeParcelWriter.writeString(parcel, 3, this.accessToken, false);
        SafeParcelWriter.writeParcelable(parcel, 4, this.webCredential, flags, false);
        SafeParcelWriter.writeString(parcel, 5, this.pendingToken, false);
        SafeParcelWriter.writeString(parcel, 6, this.email, false);
        SafeParcelWriter.writeString(parcel, 7, this.password, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
