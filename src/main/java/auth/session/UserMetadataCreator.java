package auth.session;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Reads UserMetadata; missing timestamps default to 0.
 */
public final class UserMetadataCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        long lastSignIn = 0;
        long creation = 0;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            int i = 65535 & readInt;
            // Tag 1 is last sign-in and tag 2 is creation, matching writeToParcel.
            if (i != 1) {
                if (i != 2) {
                    SafeParcelReader.skipUnknownField(parcel, readInt);
                } else {
                    creation = SafeParcelReader.readLong(parcel, readInt);
                }
            } else {
                lastSignIn = SafeParcelReader.readLong(parcel, readInt);
            }
        }
        // Checks the reader ended exactly at the struct end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new UserMetadata(lastSignIn, creation);
    }

    public final Object[] newArray(int i) {
        return new UserMetadata[i];
    }
}
