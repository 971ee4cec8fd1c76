package auth.session;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Reads ProviderInfo fields by tag; the low 16 bits of each header pick the field.
 */
public final class ProviderInfoCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String str = null;
        String str2 = null;
        String str3 = null;
        String str4 = null;
        String str5 = null;
        String str6 = null;
        String str7 = null;
        boolean flag = false;
        // Loop stops at the end offset from the opening header, so trailing parcel data is left
        // untouched.
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            switch (65535 & readInt) {
                case 1:
                    str = SafeParcelReader.createString(parcel, readInt);
                    break;
                case 2:
                    str2 = SafeParcelReader.createString(parcel, readInt);
                    break;
                case 3:
                    // Tags 3, 4 and 5 fill str5, str4 and str3, so the constructor order differs
                    // from tag order.
                    str5 = SafeParcelReader.createString(parcel, readInt);
                    break;
                case 4:
                    str4 = SafeParcelReader.createString(parcel, readInt);
                    break;
                case 5:
                    str3 = SafeParcelReader.createString(parcel, readInt);
                    break;
                case 6:
                    str6 = SafeParcelReader.createString(parcel, readInt);
                    break;
                case 7:
                    flag = SafeParcelReader.readBoolean(parcel, readInt);
                    break;
                case 8:
                    str7 = SafeParcelReader.createString(parcel, readInt);
                    break;
                default:
                    // Unknown tags are skipped, so newer writers with extra fields still parse.
                    SafeParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        // Checks the read position landed exactly on the end offset.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ProviderInfo(str, str2, str3, str4, str5, str6, flag, str7);
    }

    public final Object[] newArray(int i) {
        return new ProviderInfo[i];
    }
}
