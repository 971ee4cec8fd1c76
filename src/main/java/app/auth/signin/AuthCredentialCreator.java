package app.auth.signin;

import android.os.Parcel;
import android.os.Parcelable;

import app.auth.signin.c;

/**
 * Builds c from a parcel with string fields at ids 1 to 4 and a boolean at id 5. Absent strings
 * stay null and an absent boolean stays false.
 */
public final class AuthCredentialCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = e.g.a.e.c.a.e2(parcel);
        String firstValue = null;
        String secondValue = null;
        String thirdValue = null;
        String fourthValue = null;
        boolean flag = false;

        while(parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch(65535 & header) {
                case 1:
                    firstValue = e.g.a.e.c.a.k0(parcel, header);
                    break;
                case 2:
                    secondValue = e.g.a.e.c.a.k0(parcel, header);
                    break;
                case 3:
                    thirdValue = e.g.a.e.c.a.k0(parcel, header);
                    break;
                case 4:
                    fourthValue = e.g.a.e.c.a.k0(parcel, header);
                    break;
                case 5:
                    flag = e.g.a.e.c.a.N1(parcel, header);
                    break;
                // Ids outside 1 to 5 go to X1, and reading carries on until end.
                default:
                    e.g.a.e.c.a.X1(parcel, header);
            }
        }

        e.g.a.e.c.a.R0(parcel, end);
        // The argument order follows field ids 1 to 5.
        return new c(firstValue, secondValue, thirdValue, fourthValue, flag);
    }

    @Override
    public final Object[] newArray(int size) {
        return new c[size];
    }
}
