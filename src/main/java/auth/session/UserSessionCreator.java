package auth.session;

import android.os.Parcel;
import android.os.Parcelable;

import e.g.a.e.c.a;
import e.g.a.e.i.g.d1;

import java.util.ArrayList;

/**
 * Rebuilds UserSession from tagged fields 1 to 12; any tag not read stays null or false.
 */
public final class UserSessionCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel parcel) {
        d1 data = null;
        ProviderInfo providerInfo = null;
        String str = null;
        String str2 = null;
        ArrayList arrayList = null;
        ArrayList arrayList2 = null;
        String str3 = null;
        Boolean bool = null;
        UserMetadata userMetadata = null;
        e.g.d.h.u details = null;
        InfoList infoList = null;
        boolean flag = false;
        int end = a.e2(parcel);
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // The low 16 bits hold the field tag; the header also carries the size used by the
            // reader and skipper.
            switch (65535 & readInt) {
                case 1:
                    data = (d1) a.j0(parcel, readInt, d1.CREATOR);
                    break;
                case 2:
                    providerInfo = (ProviderInfo) a.j0(parcel, readInt, ProviderInfo.CREATOR);
                    break;
                case 3:
                    str = a.k0(parcel, readInt);
                    break;
                case 4:
                    str2 = a.k0(parcel, readInt);
                    break;
                case 5:
                    arrayList = a.o0(parcel, readInt, ProviderInfo.CREATOR);
                    break;
                case 6:
                    arrayList2 = a.m0(parcel, readInt);
                    break;
                case 7:
                    str3 = a.k0(parcel, readInt);
                    break;
                case 8:
                    // Tag 8 is read as a Boolean object, so its absence stays null rather than
                    // false.
                    bool = a.O1(parcel, readInt);
                    break;
                case 9:
                    userMetadata = (UserMetadata) a.j0(parcel, readInt, UserMetadata.CREATOR);
                    break;
                case 10:
                    // Tag 10 is a plain boolean that defaults to false when absent.
                    flag = a.N1(parcel, readInt);
                    break;
                case 11:
                    details = (e.g.d.h.u) a.j0(parcel, readInt, e.g.d.h.u.CREATOR);
                    break;
                case 12:
                    infoList = (InfoList) a.j0(parcel, readInt, InfoList.CREATOR);
                    break;
                default:
                    // Unknown tags are skipped so parcels with extra fields still parse.
                    a.X1(parcel, readInt);
                    break;
            }
        }
        a.R0(parcel, end);
        // Argument order puts flag before details, unlike the tag order 10 then 11.
        return new UserSession(data, providerInfo, str, str2, arrayList, arrayList2, str3, bool, userMetadata, flag, details, infoList);
    }

    public final Object[] newArray(int i) {
        return new UserSession[i];
    }
}
