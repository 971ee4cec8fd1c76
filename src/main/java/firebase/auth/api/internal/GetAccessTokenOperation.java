package firebase.auth.api.internal;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.TaskApiCall;
import android.text.TextUtils;

import java.util.Objects;

/**
 * Operation that returns an access token for a refresh token. The refresh token is required and is
 * checked in the constructor.
 */
public final class GetAccessTokenOperation extends AbstractAuthOperation<app.auth.signin.GetTokenResult, auth.session.SignInCallback> {
  public final RefreshTokenAidlRequest request;

  public GetAccessTokenOperation(String refreshToken) {
    super(1);
    com.google.android.gms.common.internal.Preconditions.checkNotEmpty(refreshToken, "refresh token cannot be null");
    this.request = new RefreshTokenAidlRequest(refreshToken);
  }

  @Override
  public final TaskApiCall<AuthServiceProvider, app.auth.signin.GetTokenResult> createOperation() {
    TaskApiCall.Builder<AuthServiceProvider, app.auth.signin.GetTokenResult> builder = TaskApiCall.builder();
    builder.setAutoResolveMissingFeatures(false);
    // Features are only declared when neither flag is set
    builder.setFeatures(this.useLegacyCall || this.withoutFeature ? null : new Feature[]{AuthApi.FEATURE});
    builder.run(new GetAccessTokenCallback(this));
    return builder.build();
  }

  @Override
  public final void dispatch() {
    // Keep the refresh token from the request if the response has none
    if (TextUtils.isEmpty(this.tokenResponse.refreshToken)) {
      GetTokenResponse token = this.tokenResponse;
      String refreshToken = this.request.refreshToken;
      Objects.requireNonNull(token);
      com.google.android.gms.common.internal.Preconditions.checkNotEmpty(refreshToken);
      token.refreshToken = refreshToken;
    }
    // The token must be stored before the result is built and delivered, so listeners see the
    // updated state.
    this.callback.onResult(this.tokenResponse, this.user);
    app.auth.signin.GetTokenResult tokenResult = new app.auth.signin.GetTokenResult(this.tokenResponse.accessToken);
    // resultDelivered is set before the result is delivered, so the operation is marked done when the sink runs.
    this.resultDelivered = true;
    this.resultSink.deliver(tokenResult, null);
  }

  @Override
  public final String getOperationName() {
    return "getAccessToken";
  }
}
