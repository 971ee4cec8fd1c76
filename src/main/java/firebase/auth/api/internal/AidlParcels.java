package firebase.auth.api.internal;

import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Writes AIDL call arguments: a parcelable behind a presence flag, an interface as its binder.
 */
public final class AidlParcels {
    private AidlParcels() {
    }

    public static void writeParcelable(Parcel parcel, Parcelable value) {
        // The flag lets the reader tell null from a value: 0 alone for null, 1 followed by the
        // value.
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            value.writeToParcel(parcel, 0);
        }
    }

    public static void writeBinder(Parcel parcel, IInterface value) {
        // A null interface is written as a null binder.
        parcel.writeStrongBinder(value == null ? null : value.asBinder());
    }
}
