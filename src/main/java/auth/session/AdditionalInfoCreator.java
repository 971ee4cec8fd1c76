/*
 * Rebuilds an AdditionalInfo from a safe-parcel. It validates the object header to get the end
 * offset, then reads tagged fields until the read position reaches that offset, and passes
 * whatever was found to the three-argument constructor.
 */
package auth.session;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class AdditionalInfoCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String providerId = null;
        String displayName = null;
        // Each of the three values stays null when its tag is absent, so a parcel with no fields
        // gives an AdditionalInfo with all fields null.
        ArrayList userInfos = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // Masking with 65535 keeps the low 16 bits of the header, which hold the field tag.
            int fieldId = 65535 & header;
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        // Unknown tags are skipped by size, so parcels carrying extra fields still
                        // read.
                        SafeParcelReader.skipUnknownField(parcel, header);
                    } else {
                        userInfos = SafeParcelReader.createTypedList(parcel, header, app.auth.signin.PhoneMultiFactorInfo.CREATOR);
                    }
                } else {
                    displayName = SafeParcelReader.createString(parcel, header);
                }
            } else {
                providerId = SafeParcelReader.createString(parcel, header);
            }
        }
        // Throws if the loop stopped anywhere other than exactly at the end offset.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new AdditionalInfo(providerId, displayName, userInfos);
    }

    public final Object[] newArray(int size) {
        return new AdditionalInfo[size];
    }
}
