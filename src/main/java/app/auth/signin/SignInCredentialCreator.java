/*
 * Rebuilds a SignInCredential from a parcel written by SignInCredential.writeToParcel. It reads
 * field headers up to the end position of the object, stores each recognised field by id, skips
 * the rest, and passes all seven values to the constructor, leaving any missing ones null.
 */
package app.auth.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import firebase.auth.api.internal.VerifyAssertionRequest;

public final class SignInCredentialCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Returns the position just past this object, which bounds the loop below.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String providerId = null;
        String idToken = null;
        String accessToken = null;
        VerifyAssertionRequest webCredential = null;
        String pendingToken = null;
        String email = null;
        String password = null;

        while(parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of a header hold the field id; for example, a header of 0x00200005
            // masks to 5 and fills pendingToken.
            switch(65535 & header) {
                case 1:
                    providerId = SafeParcelReader.createString(parcel, header);
                    break;
                case 2:
                    idToken = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    accessToken = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    // The nested object is built by VerifyAssertionRequest.CREATOR.
                    webCredential = SafeParcelReader.createParcelable(parcel, header, VerifyAssertionRequest.CREATOR);
                    break;
                case 5:
                    pendingToken = SafeParcelReader.createString(parcel, header);
                    break;
                case 6:
                    email = SafeParcelReader.createString(parcel, header);
                    break;
                case 7:
                    password = SafeParcelReader.createString(parcel, header);
                    break;
                // Ids other than 1 to 7 are skipped instead of a field, and the loop carries on until
                // end.
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }

        // Fails if reading stopped anywhere other than end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new SignInCredential(providerId, idToken, accessToken, webCredential, pendingToken, email, password);
    }

    @Override
    public final Object[] newArray(int size) {
        // The elements start out null.
        return new SignInCredential[size];
    }
}
