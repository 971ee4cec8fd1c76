/*
 * Pairs a phone verification session with the SMS code the user entered, as a credential that can
 * be copied and written to a Parcel.
 */
package app.auth.signin;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * A phone credential: the verification session and the SMS code.
 */
public final class PhoneAuthCredential extends AuthCredential {
    public final String sessionInfo;
    public final String smsCode;

    public PhoneAuthCredential(String sessionInfo, String smsCode) {
        this.sessionInfo = sessionInfo;
        this.smsCode = smsCode;
    }

    @Override
    public AuthCredential copy() {
        return new PhoneAuthCredential(sessionInfo, smsCode);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // sessionInfo is field 1 and smsCode field 2; either one left null is omitted from the
        // parcel rather than written as null.
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, sessionInfo, false);
        SafeParcelWriter.writeString(parcel, 2, smsCode, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
