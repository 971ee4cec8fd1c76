/*
 * Parcelable pair of last-sign-in and creation timestamps, built either directly, from JSON by
 * fromJson, or from a parcel by UserMetadataCreator. writeToParcel tags must match that creator.
 */
package auth.session;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserMetadata implements com.google.android.gms.common.internal.safeparcel.SafeParcelable {
    public static final Parcelable.Creator<UserMetadata> CREATOR = new UserMetadataCreator();
    public long creationTimestamp;
    public long lastSignInTimestamp;

    /**
     * Parameter order is lastSignInTimestamp first, then creationTimestamp; swapping the arguments
     * swaps the meaning.
     */
    public UserMetadata(long lastSignInTimestamp, long creationTimestamp) {
        this.lastSignInTimestamp = lastSignInTimestamp;
        this.creationTimestamp = creationTimestamp;
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        // Tag 1 is the last sign-in time and tag 2 is the creation time, as UserMetadataCreator
        // reads them.
        SafeParcelWriter.writeLong(parcel, 1, this.lastSignInTimestamp);
        SafeParcelWriter.writeLong(parcel, 2, this.creationTimestamp);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }

    public final int describeContents() {
        return 0;
    }

    /**
     * Returns null for null input, and also when either key is missing or is not convertible to a
     * long, since getLong then throws JSONException.
     */
    public static UserMetadata fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        try {
            return new UserMetadata(json.getLong("lastSignInTimestamp"), json.getLong("creationTimestamp"));
        } catch (JSONException unused) {
            return null;
        }
    }
}
