/*
 * Links a phone credential to the signed-in user. The TaskApiCall from createOperation runs
 * LinkPhoneAuthCredentialExecutor, which assigns resultSink and sends the user's cached id token
 * with the credential, as separate values on the legacy path and as one request otherwise.
 * dispatch builds the user from accountInfo, passes it with the token response to the callback,
 * and completes the task with an AuthResult wrapping that user.
 */
package firebase.auth.api.internal;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.TaskApiCall;

public final class LinkPhoneAuthCredentialOperation extends AbstractAuthOperation<Object, auth.session.SignInCallback> {
  public final app.auth.signin.PhoneAuthCredential credential;

  public LinkPhoneAuthCredentialOperation(app.auth.signin.PhoneAuthCredential credential) {
    super(2);
    com.google.android.gms.common.internal.Preconditions.checkNotNull(credential, "credential cannot be null");
    this.credential = credential;
  }

  @Override
  public final TaskApiCall<AuthServiceProvider, Object> createOperation() {
    TaskApiCall.Builder<AuthServiceProvider, Object> builder = TaskApiCall.builder();
    builder.setAutoResolveMissingFeatures(false);
    // No features are declared if useLegacyCall or withoutFeature is set.
    builder.setFeatures(this.useLegacyCall || this.withoutFeature ? null : new Feature[]{AuthApi.FEATURE});
    builder.run(new LinkPhoneAuthCredentialExecutor(this));
    return builder.build();
  }

  @Override
  public final void dispatch() {
    // The user is stored with the tokens before delivery. resultDelivered marks the operation as finished.
    auth.session.UserSession user = AuthClient.buildUser(this.app, this.accountInfo);
    this.callback.onResult(this.tokenResponse, user);
    com.google.firebase.auth.AuthResult authResult = new com.google.firebase.auth.AuthResult(user);
    this.resultDelivered = true;
    // Relies on the resultSink the executor assigned before the remote call; without it this line
    // has no sink to deliver to.
    this.resultSink.deliver(authResult, null);
  }

  @Override
  public final String getOperationName() {
    return "linkPhoneAuthCredential";
  }
}
