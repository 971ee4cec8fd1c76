/*
 * Represents a provider credential as a safe parcel with four string fields: provider id, id
 * token, access token and tenant id. writeToParcel writes them as ids 1 to 4, and CREATOR reads
 * them back by id into the same constructor slots, so the two must stay in step. fromCredential
 * builds an instance from a SignInCredential, or returns one the credential already carries.
 */
package firebase.auth.api.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import app.auth.signin.AuthCredential;
import app.auth.signin.SignInCredential;

/**
 * A provider credential as the service's verifyAssertion request.
 */
public final class VerifyAssertionRequest extends AbstractSafeParcelable {
    /**
     * Lets Android rebuild the request from a parcel; it reads fields by id, so field order on the
     * wire does not matter.
     */
    public static final Parcelable.Creator<VerifyAssertionRequest> CREATOR = new Parcelable.Creator<VerifyAssertionRequest>() {
        @Override
        public VerifyAssertionRequest createFromParcel(Parcel parcel) {
            // Reads the header that writeToParcel wrote and returns the position where this object
            // ends, which bounds the loop below.
            int end = SafeParcelReader.validateObjectHeader(parcel);
            String[] values = new String[4];
            while (parcel.dataPosition() < end) {
                int header = parcel.readInt();
                int id = SafeParcelReader.getFieldId(header);
                // Ids 1 to 4 go to slots 0 to 3, so id 3 lands in values[2] and becomes the access
                // token; an id that never appears, such as one skipped as null by the writer,
                // leaves its slot null.
                if (id >= 1 && id <= 4) {
                    values[id - 1] = SafeParcelReader.createString(parcel, header);
                } else {
                    // A field with any other id is skipped by its stored length, so extra fields
                    // do not stop the read.
                    SafeParcelReader.skipUnknownField(parcel, header);
                }
            }
            // Throws if the loop ended anywhere other than the object's recorded end.
            SafeParcelReader.ensureAtEnd(parcel, end);
            return new VerifyAssertionRequest(values[0], values[1], values[2], values[3]);
        }

        @Override
        public VerifyAssertionRequest[] newArray(int size) {
            return new VerifyAssertionRequest[size];
        }
    };
    public final String providerId;
    public final String idToken;
    public final String accessToken;
    public final String tenantId;

    public VerifyAssertionRequest(String providerId, String idToken, String accessToken, String tenantId) {
        this.providerId = providerId;
        this.idToken = idToken;
        this.accessToken = accessToken;
        this.tenantId = tenantId;
    }

    /** The request for an OAuth credential: its own web request, or its provider's tokens. */
    public static VerifyAssertionRequest fromCredential(AuthCredential credential, String tenantId) {
        // Every credential type other than SignInCredential is rejected, including other
        // AuthCredential subtypes.
        if (!(credential instanceof SignInCredential)) {
            throw new IllegalArgumentException("Unsupported credential type.");
        }
        SignInCredential oauth = (SignInCredential) credential;
        // A prebuilt web credential is returned as it is, so the tenantId argument is not applied
        // to it.
        if (oauth.webCredential != null) {
            return oauth.webCredential;
        }
        // Otherwise the credential's provider id and tokens are combined with the tenant id passed
        // in.
        return new VerifyAssertionRequest(oauth.providerId, oauth.idToken, oauth.accessToken, tenantId);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, providerId, false);
        SafeParcelWriter.writeString(parcel, 2, idToken, false);
        SafeParcelWriter.writeString(parcel, 3, accessToken, false);
        SafeParcelWriter.writeString(parcel, 4, tenantId, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
