/*
 * Links an email credential to the signed-in user. createOperation returns a TaskApiCall that runs
 * LinkEmailAuthCredentialExecutor, which marks the credential for linking and sends it as an
 * email-link sign-in. dispatch then builds the user from accountInfo, hands it to the callback
 * with the token response, and completes the task with an AuthResult.
 */
package firebase.auth.api.internal;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.TaskApiCall;

public final class LinkEmailAuthCredentialOperation extends AbstractAuthOperation<Object, auth.session.SignInCallback> {
  public final app.auth.signin.EmailAuthCredential credential;

  public LinkEmailAuthCredentialOperation(app.auth.signin.EmailAuthCredential credential) {
    super(2);
    // A null credential fails here, before any call is built.
    com.google.android.gms.common.internal.Preconditions.checkNotNull(credential, "credential cannot be null");
    this.credential = credential;
  }

  @Override
  public final TaskApiCall<AuthServiceProvider, Object> createOperation() {
    TaskApiCall.Builder<AuthServiceProvider, Object> builder = TaskApiCall.builder();
    builder.setAutoResolveMissingFeatures(false);
    builder.setFeatures(this.useLegacyCall || this.withoutFeature ? null : new Feature[]{AuthApi.FEATURE});
    builder.run(new LinkEmailAuthCredentialExecutor(this));
    return builder.build();
  }

  @Override
  public final void dispatch() {
    auth.session.UserSession user = AuthClient.buildUser(this.app, this.accountInfo);
    this.callback.onResult(this.tokenResponse, user);
    com.google.firebase.auth.AuthResult authResult = new com.google.firebase.auth.AuthResult(user);
    this.resultDelivered = true;
    this.resultSink.deliver(authResult, null);
  }

  @Override
  public final String getOperationName() {
    return "linkEmailAuthCredential";
  }
}
