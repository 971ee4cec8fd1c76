package auth.session;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import firebase.auth.api.internal.GetTokenResponse;

import java.util.ArrayList;

/**
 * Rebuilds UserSession from tagged fields 1 to 12; any tag not read stays null or false.
 */
public final class UserSessionCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel parcel) {
        GetTokenResponse data = null;
        ProviderInfo providerInfo = null;
        String str = null;
        String str2 = null;
        ArrayList arrayList = null;
        ArrayList arrayList2 = null;
        String str3 = null;
        Boolean bool = null;
        UserMetadata userMetadata = null;
        app.auth.signin.SignInCredential details = null;
        InfoList infoList = null;
        boolean flag = false;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // The low 16 bits hold the field tag; the header also carries the size used by the
            // reader and skipper.
            switch (65535 & readInt) {
                case 1:
                    data = (GetTokenResponse) SafeParcelReader.createParcelable(parcel, readInt, GetTokenResponse.CREATOR);
                    break;
                case 2:
                    providerInfo = (ProviderInfo) SafeParcelReader.createParcelable(parcel, readInt, ProviderInfo.CREATOR);
                    break;
                case 3:
                    str = SafeParcelReader.createString(parcel, readInt);
                    break;
                case 4:
                    str2 = SafeParcelReader.createString(parcel, readInt);
                    break;
                case 5:
                    arrayList = SafeParcelReader.createTypedList(parcel, readInt, ProviderInfo.CREATOR);
                    break;
                case 6:
                    arrayList2 = SafeParcelReader.createStringList(parcel, readInt);
                    break;
                case 7:
                    str3 = SafeParcelReader.createString(parcel, readInt);
                    break;
                case 8:
                    // Tag 8 is read as a Boolean object, so its absence stays null rather than
                    // false.
                    bool = SafeParcelReader.readBooleanObject(parcel, readInt);
                    break;
                case 9:
                    userMetadata = (UserMetadata) SafeParcelReader.createParcelable(parcel, readInt, UserMetadata.CREATOR);
                    break;
                case 10:
                    // Tag 10 is a plain boolean that defaults to false when absent.
                    flag = SafeParcelReader.readBoolean(parcel, readInt);
                    break;
                case 11:
                    details = (app.auth.signin.SignInCredential) SafeParcelReader.createParcelable(parcel, readInt, app.auth.signin.SignInCredential.CREATOR);
                    break;
                case 12:
                    infoList = (InfoList) SafeParcelReader.createParcelable(parcel, readInt, InfoList.CREATOR);
                    break;
                default:
                    // Unknown tags are skipped so parcels with extra fields still parse.
                    SafeParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Argument order puts flag before details, unlike the tag order 10 then 11.
        return new UserSession(data, providerInfo, str, str2, arrayList, arrayList2, str3, bool, userMetadata, flag, details, infoList);
    }

    public final Object[] newArray(int i) {
        return new UserSession[i];
    }
}
