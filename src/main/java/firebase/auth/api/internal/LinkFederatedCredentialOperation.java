package firebase.auth.api.internal;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.TaskApiCall;

/**
 * Links a federated credential to the current user. The credential must be non-null, and it is
 * converted to a verify-assertion request once in the constructor.
 */
public final class LinkFederatedCredentialOperation extends AbstractAuthOperation<Object, auth.session.SignInCallback> {
  public final VerifyAssertionRequest request;

  public LinkFederatedCredentialOperation(app.auth.signin.AuthCredential credential) {
    super(2);
    com.google.android.gms.common.internal.Preconditions.checkNotNull(credential, "credential cannot be null");
    this.request = VerifyAssertionRequest.fromCredential(credential, null);
  }

  @Override
  public final TaskApiCall<AuthServiceProvider, Object> createOperation() {
    TaskApiCall.Builder<AuthServiceProvider, Object> builder = TaskApiCall.builder();
    builder.setAutoResolveMissingFeatures(false);
    // The feature is declared only when useLegacyCall and withoutFeature are both false.
    builder.setFeatures(this.useLegacyCall || this.withoutFeature ? null : new Feature[]{AuthApi.FEATURE});
    builder.run(new LinkFederatedCredentialExecutor(this));
    return builder.build();
  }

  @Override
  public final void dispatch() {
    // The user is stored with the tokens before the result is wrapped. resultDelivered is set before delivery.
    auth.session.UserSession user = AuthClient.buildUser(this.app, this.accountInfo);
    this.callback.onResult(this.tokenResponse, user);
    com.google.firebase.auth.AuthResult authResult = new com.google.firebase.auth.AuthResult(user);
    this.resultDelivered = true;
    this.resultSink.deliver(authResult, null);
  }

  @Override
  public final String getOperationName() {
    return "linkFederatedCredential";
  }
}
