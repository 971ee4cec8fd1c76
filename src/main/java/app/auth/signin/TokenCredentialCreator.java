package app.auth.signin;

import android.os.Parcel;
import android.os.Parcelable;

import app.auth.signin.d;

/**
 * Builds d from a parcel whose only recognised field is id 1. The token stays null if that field
 * is absent.
 */
public final class TokenCredentialCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = e.g.a.e.c.a.e2(parcel);

        String token = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            if ((65535 & header) != 1) {
                e.g.a.e.c.a.X1(parcel, header);
                continue;
            }
            // If id 1 appears more than once, the last value read wins.
            token = e.g.a.e.c.a.k0(parcel, header);
        }

        e.g.a.e.c.a.R0(parcel, end);
        return new d(token);
    }

    @Override
    public final Object[] newArray(int size) {
        return new d[size];
    }
}
