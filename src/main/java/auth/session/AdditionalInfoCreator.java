package auth.session;

import android.os.Parcel;
import android.os.Parcelable;

import e.g.a.e.c.a;

import java.util.ArrayList;

/**
 * Reads AdditionalInfo: tag 1 provider id, tag 2 display name, tag 3 user infos.
 */
public final class AdditionalInfoCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel parcel) {
        int end = a.e2(parcel);
        String str = null;
        String str2 = null;
        ArrayList arrayList = null;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            int i = 65535 & readInt;
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        a.X1(parcel, readInt);
                    } else {
                        arrayList = a.o0(parcel, readInt, e.g.d.h.n.CREATOR);
                    }
                } else {
                    str2 = a.k0(parcel, readInt);
                }
            } else {
                str = a.k0(parcel, readInt);
            }
        }
        a.R0(parcel, end);
        // Absent fields stay null, which the class allows.
        return new AdditionalInfo(str, str2, arrayList);
    }

    public final Object[] newArray(int i) {
        return new AdditionalInfo[i];
    }
}
