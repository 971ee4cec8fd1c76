package auth.session;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

/**
 * Reads AdditionalInfo: tag 1 provider id, tag 2 display name, tag 3 user infos.
 */
public final class AdditionalInfoCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String str = null;
        String str2 = null;
        ArrayList arrayList = null;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            int i = 65535 & readInt;
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        SafeParcelReader.skipUnknownField(parcel, readInt);
                    } else {
                        arrayList = SafeParcelReader.createTypedList(parcel, readInt, app.auth.signin.PhoneMultiFactorInfo.CREATOR);
                    }
                } else {
                    str2 = SafeParcelReader.createString(parcel, readInt);
                }
            } else {
                str = SafeParcelReader.createString(parcel, readInt);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Absent fields stay null, which the class allows.
        return new AdditionalInfo(str, str2, arrayList);
    }

    public final Object[] newArray(int i) {
        return new AdditionalInfo[i];
    }
}
