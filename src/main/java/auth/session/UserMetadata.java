package auth.session;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in and creation times, written as tagged parcel fields 1 and 2.
 */
public final class UserMetadata implements e.g.a.e.e.l.u.b {
    public static final Parcelable.Creator<UserMetadata> CREATOR = new UserMetadataCreator();
    public long creationTimestamp;
    public long lastSignInTimestamp;

    /**
     * Argument order is last sign-in first, then creation.
     */
    public UserMetadata(long lastSignInTimestamp, long creationTimestamp) {
        this.lastSignInTimestamp = lastSignInTimestamp;
        this.creationTimestamp = creationTimestamp;
    }

    public final void writeToParcel(Parcel parcel, int i) {
        int header = e.g.a.e.c.a.J2(parcel, 20293);
        long lastSignIn = this.lastSignInTimestamp;
        // Each long gets a header with tag and an 8-byte size before the value.
        e.g.a.e.c.a.c4(parcel, 1, 8);
        parcel.writeLong(lastSignIn);
        long creation = this.creationTimestamp;
        e.g.a.e.c.a.c4(parcel, 2, 8);
        parcel.writeLong(creation);
        e.g.a.e.c.a.b4(parcel, header);
    }

    public final int describeContents() {
        return 0;
    }

    /**
     * Returns null when the object is null or either key is missing or not a long.
     */
    public static UserMetadata fromJson(JSONObject jSONObject) {
        if (jSONObject == null) {
            return null;
        }
        try {
            return new UserMetadata(jSONObject.getLong("lastSignInTimestamp"), jSONObject.getLong("creationTimestamp"));
        } catch (JSONException unused) {
            return null;
        }
    }
}
