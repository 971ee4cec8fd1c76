/*
 * CREATOR reads the SafeParcel layout that writeToParcel writes: an object header that gives the
 * end position, followed by tagged fields. Reading loops until that end, keeps tags 2 and 3 and
 * skips every other tag, so extra fields from another writer do not break parsing. A tag absent
 * from the parcel leaves its token null.
 */
package firebase.auth.api.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * The service's tokens for a user: refresh token and id (access) token, parcelled as tags 2 and 3.
 */
public final class GetTokenResponse extends AbstractSafeParcelable {
    public static final Parcelable.Creator<GetTokenResponse> CREATOR = new Parcelable.Creator<GetTokenResponse>() {
        @Override
        public GetTokenResponse createFromParcel(Parcel parcel) {
            int end = SafeParcelReader.validateObjectHeader(parcel);
            String refreshToken = null;
            String accessToken = null;
            while (parcel.dataPosition() < end) {
                int header = parcel.readInt();
                switch (SafeParcelReader.getFieldId(header)) {
                    case 2: refreshToken = SafeParcelReader.createString(parcel, header); break;
                    case 3: accessToken = SafeParcelReader.createString(parcel, header); break;
                    default: SafeParcelReader.skipUnknownField(parcel, header);
                }
            }
            // Checks that reading stopped exactly at the end position that the header gave.
            SafeParcelReader.ensureAtEnd(parcel, end);
            return new GetTokenResponse(refreshToken, accessToken);
        }

        @Override
        public GetTokenResponse[] newArray(int size) {
            return new GetTokenResponse[size];
        }
    };
    /**
     * Unlike accessToken, this field is not final, so the refresh token can be replaced after
     * parsing.
     */
    public String refreshToken;
    public final String accessToken;

    public GetTokenResponse(String refreshToken, String accessToken) {
        this.refreshToken = refreshToken;
        this.accessToken = accessToken;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // finishObjectHeader fills in the object's size once both strings are written; with false
        // as the last argument, a null token is left out instead of being written.
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 2, refreshToken, false);
        SafeParcelWriter.writeString(parcel, 3, accessToken, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
