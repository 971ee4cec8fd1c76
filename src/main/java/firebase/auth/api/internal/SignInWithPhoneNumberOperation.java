package firebase.auth.api.internal;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.TaskApiCall;
import androidx.annotation.Nullable;

import java.util.Objects;

/**
 * Operation that signs in with a phone credential. The credential is required and the tenant id
 * may be null.
 */
public final class SignInWithPhoneNumberOperation extends AbstractAuthOperation<Object, auth.session.SignInCallback> {
  public final SignInWithPhoneNumberAidlRequest request;

  public SignInWithPhoneNumberOperation(app.auth.signin.PhoneAuthCredential credential, @Nullable String tenantId) {
    super(2);
    Objects.requireNonNull(credential, "null reference");
    this.request = new SignInWithPhoneNumberAidlRequest(credential, tenantId);
  }

  @Override
  public final TaskApiCall<AuthServiceProvider, Object> createOperation() {
    TaskApiCall.Builder<AuthServiceProvider, Object> builder = TaskApiCall.builder();
    builder.setAutoResolveMissingFeatures(false);
    // The feature is declared only when neither useLegacyCall nor withoutFeature is set.
    builder.setFeatures(this.useLegacyCall || this.withoutFeature ? null : new Feature[]{AuthApi.FEATURE});
    builder.run(new SignInWithPhoneNumberCallback(this));
    return builder.build();
  }

  @Override
  public final void dispatch() {
    // The user is built from the app and account info and stored with the tokens before the result is wrapped.
    auth.session.UserSession user = AuthClient.buildUser(this.app, this.accountInfo);
    this.callback.onResult(this.tokenResponse, user);
    com.google.firebase.auth.AuthResult authResult = new com.google.firebase.auth.AuthResult(user);
    this.resultDelivered = true;
    this.resultSink.deliver(authResult, null);
  }

  @Override
  public final String getOperationName() {
    return "signInWithPhoneNumber";
  }
}
