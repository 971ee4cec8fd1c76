/*
 * Wraps a list of phone second factors as a SafeParcelable object whose only field, id 1, is that
 * typed list. writeToParcel writes the object header, then the list, then finishes the header with
 * the object's length. The creator reads field headers up to that recorded end, keeping field 1
 * and skipping any other id.
 */
package auth.session;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.ArrayList;
import java.util.List;

import app.auth.signin.PhoneMultiFactorInfo;

/**
 * The second factors a user enrolled, parcelled as tag 1.
 */
public final class InfoList extends AbstractSafeParcelable {
    public static final Parcelable.Creator<InfoList> CREATOR = new Parcelable.Creator<InfoList>() {
        @Override
        public InfoList createFromParcel(Parcel parcel) {
            int end = SafeParcelReader.validateObjectHeader(parcel);
            // Starts empty, so a parcel without field 1 still yields an InfoList holding an empty
            // list rather than null.
            List<PhoneMultiFactorInfo> items = new ArrayList<>();
            while (parcel.dataPosition() < end) {
                int header = parcel.readInt();
                if (SafeParcelReader.getFieldId(header) == 1) {
                    items = SafeParcelReader.createTypedList(parcel, header, PhoneMultiFactorInfo.CREATOR);
                } else {
                    SafeParcelReader.skipUnknownField(parcel, header);
                }
            }
            // Throws if reading did not stop exactly at the object's recorded end.
            SafeParcelReader.ensureAtEnd(parcel, end);
            return new InfoList(items);
        }

        @Override
        public InfoList[] newArray(int size) {
            return new InfoList[size];
        }
    };
    public final List<PhoneMultiFactorInfo> items;

    public InfoList(List<PhoneMultiFactorInfo> items) {
        this.items = items;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        // With false, a null list writes no field at all, which the creator reads back as an empty
        // list.
        SafeParcelWriter.writeTypedList(parcel, 1, items, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
