/*
 * Rebuilds a ProviderInfo from a safe-parcel. It validates the header to get the end offset, reads
 * tags 1 to 8 into locals in any order, skips unknown tags, and passes the values to the
 * constructor.
 */
package auth.session;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ProviderInfoCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String uid = null;
        String providerId = null;
        String email = null;
        String photoUrl = null;
        String displayName = null;
        String phoneNumber = null;
        String rawUserInfo = null;
        // Primitive default: without tag 7 the result has isEmailVerified false, while each
        // missing string stays null.
        boolean isEmailVerified = false;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of the header select the field tag.
            switch (65535 & header) {
                case 1:
                    uid = SafeParcelReader.createString(parcel, header);
                    break;
                case 2:
                    providerId = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    // Tags 3, 4 and 5 fill displayName, photoUrl and email, so the constructor order differs
                    // from tag order.
                    displayName = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    photoUrl = SafeParcelReader.createString(parcel, header);
                    break;
                case 5:
                    email = SafeParcelReader.createString(parcel, header);
                    break;
                case 6:
                    phoneNumber = SafeParcelReader.createString(parcel, header);
                    break;
                case 7:
                    // readBoolean reads the value as an int, and any nonzero value counts as true.
                    isEmailVerified = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 8:
                    rawUserInfo = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    // Unknown tags are skipped by their size so reading stays aligned with the
                    // next header.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Throws unless the read position ends exactly at the end offset.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ProviderInfo(uid, providerId, email, photoUrl, displayName, phoneNumber, isEmailVerified, rawUserInfo);
    }

    public final Object[] newArray(int size) {
        return new ProviderInfo[size];
    }
}
