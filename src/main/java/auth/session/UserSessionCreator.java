/*
 * Rebuilds a UserSession from a safe-parcel. After validating the header to get the end offset, it
 * reads up to twelve tagged fields in any order, including nested parcelables decoded by their own
 * creators, skips unknown tags, checks that the read ended exactly at the offset, and passes every
 * value to the UserSession constructor.
 */
package auth.session;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import firebase.auth.api.internal.GetTokenResponse;

import java.util.ArrayList;

public final class UserSessionCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel parcel) {
        GetTokenResponse tokenResponse = null;
        ProviderInfo providerInfo = null;
        String appName = null;
        String userType = null;
        ArrayList userInfos = null;
        ArrayList providers = null;
        String version = null;
        // Boxed Boolean, so a parcel without tag 8 yields null rather than false, unlike
        // isNewUser, which defaults to false.
        Boolean isAnonymous = null;
        UserMetadata metadata = null;
        app.auth.signin.SignInCredential oauthCredential = null;
        InfoList info = null;
        boolean isNewUser = false;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of each header select the tag; the rest of the header is not used
            // for dispatch.
            switch (65535 & header) {
                case 1:
                    tokenResponse = (GetTokenResponse) SafeParcelReader.createParcelable(parcel, header, GetTokenResponse.CREATOR);
                    break;
                case 2:
                    // Tag 2 holds one ProviderInfo and tag 5 holds a list of them; both use
                    // ProviderInfo.CREATOR.
                    providerInfo = (ProviderInfo) SafeParcelReader.createParcelable(parcel, header, ProviderInfo.CREATOR);
                    break;
                case 3:
                    appName = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    userType = SafeParcelReader.createString(parcel, header);
                    break;
                case 5:
                    userInfos = SafeParcelReader.createTypedList(parcel, header, ProviderInfo.CREATOR);
                    break;
                case 6:
                    // Tag 6 is a plain list of strings, not a typed parcelable list.
                    providers = SafeParcelReader.createStringList(parcel, header);
                    break;
                case 7:
                    version = SafeParcelReader.createString(parcel, header);
                    break;
                case 8:
                    // readBooleanObject returns null when the field was written as null, keeping
                    // the three states true, false and absent.
                    isAnonymous = SafeParcelReader.readBooleanObject(parcel, header);
                    break;
                case 9:
                    metadata = (UserMetadata) SafeParcelReader.createParcelable(parcel, header, UserMetadata.CREATOR);
                    break;
                case 10:
                    isNewUser = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 11:
                    oauthCredential = (app.auth.signin.SignInCredential) SafeParcelReader.createParcelable(parcel, header, app.auth.signin.SignInCredential.CREATOR);
                    break;
                case 12:
                    // Tag 12 nests an InfoList decoded by its own creator. A missing tag leaves it
                    // null.
                    info = (InfoList) SafeParcelReader.createParcelable(parcel, header, InfoList.CREATOR);
                    break;
                default:
                    // Unknown tags are skipped by size, so parcels with added fields still read.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Throws unless the read position ends exactly at the end offset.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Argument order puts isNewUser before oauthCredential, unlike the tag order 10 then 11.
        return new UserSession(tokenResponse, providerInfo, appName, userType, userInfos, providers, version, isAnonymous, metadata, isNewUser, oauthCredential, info);
    }

    public final Object[] newArray(int size) {
        return new UserSession[size];
    }
}
