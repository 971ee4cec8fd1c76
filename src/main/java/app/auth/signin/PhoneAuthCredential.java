package app.auth.signin;

/**
 * A phone credential: the verification session and the SMS code.
 */
public final class PhoneAuthCredential {
    public final String sessionInfo;
    public final String smsCode;

    public PhoneAuthCredential(String sessionInfo, String smsCode) {
        this.sessionInfo = sessionInfo;
        this.smsCode = smsCode;
    }
}
