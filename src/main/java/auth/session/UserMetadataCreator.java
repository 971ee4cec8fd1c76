/*
 * Rebuilds a UserMetadata from a safe-parcel, reading tag 1 as the last-sign-in time and tag 2 as
 * the creation time until the end offset, and skipping other tags.
 */
package auth.session;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class UserMetadataCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // A missing tag leaves its timestamp at 0, so a parcel with no fields gives
        // UserMetadata(0, 0).
        long lastSignIn = 0;
        long creation = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of the header are the field tag.
            int fieldId = 65535 & header;
            if (fieldId != 1) {
                if (fieldId != 2) {
                    SafeParcelReader.skipUnknownField(parcel, header);
                } else {
                    creation = SafeParcelReader.readLong(parcel, header);
                }
            } else {
                lastSignIn = SafeParcelReader.readLong(parcel, header);
            }
        }
        // Throws unless reading stops exactly at the end offset.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new UserMetadata(lastSignIn, creation);
    }

    public final Object[] newArray(int size) {
        return new UserMetadata[size];
    }
}
