package app.auth.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Builds a FacebookAuthCredential from a parcel whose only recognised field is id 1. The token stays null if that field
 * is absent.
 */
public final class TokenCredentialCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);

        String token = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            if ((65535 & header) != 1) {
                SafeParcelReader.skipUnknownField(parcel, header);
                continue;
            }
            // If id 1 appears more than once, the last value read wins.
            token = SafeParcelReader.createString(parcel, header);
        }

        SafeParcelReader.ensureAtEnd(parcel, end);
        return new FacebookAuthCredential(token);
    }

    @Override
    public final Object[] newArray(int size) {
        return new FacebookAuthCredential[size];
    }
}
