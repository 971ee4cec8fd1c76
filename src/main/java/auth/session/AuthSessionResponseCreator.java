package auth.session;

import android.os.Parcel;
import android.os.Parcelable;

import e.g.a.e.c.a;

import java.util.ArrayList;

/**
 * Reads AuthSessionResponse fields 1 to 5; unknown tags are skipped.
 */
public final class AuthSessionResponseCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel parcel) {
        UserSession session = null;
        ArrayList arrayList = null;
        AdditionalInfo additionalInfo = null;
        String str = null;
        e.g.d.h.u user = null;
        int end = a.e2(parcel);
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            int i = 65535 & readInt;
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        if (i != 4) {
                            if (i != 5) {
                                a.X1(parcel, readInt);
                            } else {
                                session = (UserSession) a.j0(parcel, readInt, UserSession.CREATOR);
                            }
                        } else {
                            user = (e.g.d.h.u) a.j0(parcel, readInt, e.g.d.h.u.CREATOR);
                        }
                    } else {
                        str = a.k0(parcel, readInt);
                    }
                } else {
                    additionalInfo = (AdditionalInfo) a.j0(parcel, readInt, AdditionalInfo.CREATOR);
                }
            } else {
                // If tag 1 is absent the list stays null and the constructor throws when it
                // iterates.
                arrayList = a.o0(parcel, readInt, e.g.d.h.n.CREATOR);
            }
        }
        a.R0(parcel, end);
        // Missing tag 2 or 3 makes the constructor checks fail.
        return new AuthSessionResponse(arrayList, additionalInfo, str, user, session);
    }

    public final Object[] newArray(int i) {
        return new AuthSessionResponse[i];
    }
}
