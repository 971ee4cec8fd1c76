package auth.session;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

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
        app.auth.signin.SignInCredential user = null;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            int i = 65535 & readInt;
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        if (i != 4) {
                            if (i != 5) {
                                SafeParcelReader.skipUnknownField(parcel, readInt);
                            } else {
                                session = (UserSession) SafeParcelReader.createParcelable(parcel, readInt, UserSession.CREATOR);
                            }
                        } else {
                            user = (app.auth.signin.SignInCredential) SafeParcelReader.createParcelable(parcel, readInt, app.auth.signin.SignInCredential.CREATOR);
                        }
                    } else {
                        str = SafeParcelReader.createString(parcel, readInt);
                    }
                } else {
                    additionalInfo = (AdditionalInfo) SafeParcelReader.createParcelable(parcel, readInt, AdditionalInfo.CREATOR);
                }
            } else {
                // If tag 1 is absent the list stays null and the constructor throws when it
                // iterates.
                arrayList = SafeParcelReader.createTypedList(parcel, readInt, app.auth.signin.PhoneMultiFactorInfo.CREATOR);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Missing tag 2 or 3 makes the constructor checks fail.
        return new AuthSessionResponse(arrayList, additionalInfo, str, user, session);
    }

    public final Object[] newArray(int i) {
        return new AuthSessionResponse[i];
    }
}
