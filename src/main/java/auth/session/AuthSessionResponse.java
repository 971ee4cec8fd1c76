/*
 * Parcelable result that groups phone factor entries, an AdditionalInfo profile, a provider id, an
 * optional credential and an optional UserSession. The constructor filters and validates its
 * inputs, writeToParcel emits them as tags 1 to 5, and AuthSessionResponseCreator reads those tags
 * back through the same constructor.
 */
package auth.session;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class AuthSessionResponse extends app.auth.signin.MultiFactorResolver {
    public static final Parcelable.Creator<AuthSessionResponse> CREATOR = new AuthSessionResponseCreator();
    /**
     * A new list owned by this object, filled only by the constructor, so later changes to the
     * caller's list do not reach it.
     */
    public final List<app.auth.signin.PhoneMultiFactorInfo> items = new ArrayList<>();
    public final AdditionalInfo profile;
    public final String providerId;
    @Nullable
    public final UserSession session;
    @Nullable
    public final app.auth.signin.SignInCredential user;

    public AuthSessionResponse(List<app.auth.signin.PhoneMultiFactorInfo> factors, AdditionalInfo profile, String providerId, @Nullable app.auth.signin.SignInCredential user, @Nullable UserSession session) {
        // Only phone entries are kept; others are dropped. A null list throws here.
        for (app.auth.signin.MultiFactorInfo info : factors) {
            if (info instanceof app.auth.signin.PhoneMultiFactorInfo) {
                this.items.add((app.auth.signin.PhoneMultiFactorInfo) info);
            }
        }
        // A null profile throws NullPointerException with the message "null reference".
        Objects.requireNonNull(profile, "null reference");
        this.profile = profile;
        // A null or empty providerId throws IllegalArgumentException.
        com.google.android.gms.common.internal.Preconditions.checkNotEmpty(providerId);
        this.providerId = providerId;
        this.user = user;
        this.session = session;
    }

    /**
     * Tags 1 to 5 here must match those read in AuthSessionResponseCreator. A null user or session
     * is left out of the parcel rather than written.
     */
    public final void writeToParcel(Parcel parcel, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeTypedList(parcel, 1, this.items, false);
        SafeParcelWriter.writeParcelable(parcel, 2, this.profile, flags, false);
        SafeParcelWriter.writeString(parcel, 3, this.providerId, false);
        SafeParcelWriter.writeParcelable(parcel, 4, this.user, flags, false);
        SafeParcelWriter.writeParcelable(parcel, 5, this.session, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
