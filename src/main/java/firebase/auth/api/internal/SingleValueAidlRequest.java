package firebase.auth.api.internal;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * The new-style request of the email-action and generic operations: the one value their legacy calls send alone.
 */
public final class SingleValueAidlRequest extends AbstractSafeParcelable {
    public final String value;

    public SingleValueAidlRequest(String value) {
        this.value = value;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        // The value is field 1. A null value is omitted because writeNull is false, leaving a
        // header with no fields.
        SafeParcelWriter.writeString(parcel, 1, value, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
