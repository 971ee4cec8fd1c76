/*
 * Rebuilds an AuthSessionResponse from a safe-parcel. It validates the header to find the end
 * offset, reads tagged fields in any order until that offset, then hands them to the constructor,
 * which applies its own checks.
 */
package auth.session;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class AuthSessionResponseCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel parcel) {
        UserSession session = null;
        ArrayList items = null;
        AdditionalInfo profile = null;
        String providerId = null;
        app.auth.signin.SignInCredential user = null;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of the header are the field tag; the remaining bits are not used for
            // dispatch.
            int fieldId = 65535 & header;
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        if (fieldId != 4) {
                            if (fieldId != 5) {
                                // Unknown tags are skipped, so parcels with added fields still
                                // read.
                                SafeParcelReader.skipUnknownField(parcel, header);
                            } else {
                                session = (UserSession) SafeParcelReader.createParcelable(parcel, header, UserSession.CREATOR);
                            }
                        } else {
                            user = (app.auth.signin.SignInCredential) SafeParcelReader.createParcelable(parcel, header, app.auth.signin.SignInCredential.CREATOR);
                        }
                    } else {
                        providerId = SafeParcelReader.createString(parcel, header);
                    }
                } else {
                    profile = (AdditionalInfo) SafeParcelReader.createParcelable(parcel, header, AdditionalInfo.CREATOR);
                }
            } else {
                items = SafeParcelReader.createTypedList(parcel, header, app.auth.signin.PhoneMultiFactorInfo.CREATOR);
            }
        }
        // Throws unless reading ended exactly at the end offset.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // If tag 1 is absent, items is null and the constructor's loop throws. If tag 2 or 3 is
        // absent, the null or empty checks throw, so only tags 4 and 5 may be missing.
        return new AuthSessionResponse(items, profile, providerId, user, session);
    }

    public final Object[] newArray(int size) {
        return new AuthSessionResponse[size];
    }
}
