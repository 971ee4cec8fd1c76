package auth.session;

import android.os.Parcel;
import android.os.Parcelable;

import e.g.a.e.c.a;

/**
 * Reads UserMetadata; missing timestamps default to 0.
 */
public final class UserMetadataCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel parcel) {
        int end = a.e2(parcel);
        long lastSignIn = 0;
        long creation = 0;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            int i = 65535 & readInt;
            // Tag 1 is last sign-in and tag 2 is creation, matching writeToParcel.
            if (i != 1) {
                if (i != 2) {
                    a.X1(parcel, readInt);
                } else {
                    creation = a.R1(parcel, readInt);
                }
            } else {
                lastSignIn = a.R1(parcel, readInt);
            }
        }
        // Checks the reader ended exactly at the struct end.
        a.R0(parcel, end);
        return new UserMetadata(lastSignIn, creation);
    }

    public final Object[] newArray(int i) {
        return new UserMetadata[i];
    }
}
