package app.auth.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Builds an EmailAuthCredential from a parcel with string fields at ids 1 to 4 and a boolean at id 5. Absent strings
 * stay null and an absent boolean stays false.
 */
public final class AuthCredentialCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String email = null;
        String password = null;
        String signInLink = null;
        String cachedState = null;
        boolean isForLinking = false;

        while(parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch(65535 & header) {
                case 1:
                    email = SafeParcelReader.createString(parcel, header);
                    break;
                case 2:
                    password = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    signInLink = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    cachedState = SafeParcelReader.createString(parcel, header);
                    break;
                case 5:
                    isForLinking = SafeParcelReader.readBoolean(parcel, header);
                    break;
                // Ids outside 1 to 5 go to skipUnknownField, and reading carries on until end.
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }

        SafeParcelReader.ensureAtEnd(parcel, end);
        // The argument order follows field ids 1 to 5.
        return new EmailAuthCredential(email, password, signInLink, cachedState, isForLinking);
    }

    @Override
    public final Object[] newArray(int size) {
        return new EmailAuthCredential[size];
    }
}
