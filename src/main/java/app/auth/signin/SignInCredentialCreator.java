package app.auth.signin;

import android.os.Parcel;
import android.os.Parcelable;

import e.g.a.e.i.g.n1;

/**
 * Reads parcels written by SignInCredential.writeToParcel. Fields may arrive in any order, and any
 * field missing from the parcel stays null.
 */
public final class SignInCredentialCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = e.g.a.e.c.a.e2(parcel);
        String providerId = null;
        String idToken = null;
        String accessToken = null;
        n1 webCredential = null;
        String pendingToken = null;
        String email = null;
        String password = null;

        while(parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of the header are the field id; for example, header 0x00080001 gives
            // id 1.
            switch(65535 & header) {
                case 1:
                    providerId = e.g.a.e.c.a.k0(parcel, header);
                    break;
                case 2:
                    idToken = e.g.a.e.c.a.k0(parcel, header);
                    break;
                case 3:
                    accessToken = e.g.a.e.c.a.k0(parcel, header);
                    break;
                case 4:
                    webCredential = e.g.a.e.c.a.j0(parcel, header, n1.CREATOR);
                    break;
                case 5:
                    pendingToken = e.g.a.e.c.a.k0(parcel, header);
                    break;
                case 6:
                    email = e.g.a.e.c.a.k0(parcel, header);
                    break;
                case 7:
                    password = e.g.a.e.c.a.k0(parcel, header);
                    break;
                // Ids other than 1 to 7 go to X1 instead of a field, and the loop carries on until
                // end.
                default:
                    e.g.a.e.c.a.X1(parcel, header);
            }
        }

        // This runs after the loop whichever fields were read.
        e.g.a.e.c.a.R0(parcel, end);
        return new SignInCredential(providerId, idToken, accessToken, webCredential, pendingToken, email, password);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SignInCredential[size];
    }
}
