/*
 * Calls of the auth service that AuthServiceProxy sends over binder. Each call comes in two forms:
 * an older one marked deprecated and one that wraps its inputs in a single request object. The
 * executors in this package choose between them by useLegacyCall. Every method returns void and
 * reports its outcome through the AuthCallbacks passed in.
 */
package firebase.auth.api.internal;

import android.os.IInterface;
import android.os.RemoteException;

public interface IAuthService extends IInterface {
  @Deprecated
  void getAccessToken(String refreshToken, AuthCallbacks callbacks) throws RemoteException;

  void signInWithCustomToken(SignInWithCustomTokenAidlRequest request, AuthCallbacks callbacks) throws RemoteException;

  void signInWithEmailAndPassword(SignInWithEmailAndPasswordAidlRequest request, AuthCallbacks callbacks) throws RemoteException;

  @Deprecated
  void signInWithEmailLink(app.auth.signin.EmailAuthCredential credential, AuthCallbacks callbacks) throws RemoteException;
  void linkEmailAuthCredential(LinkEmailAuthCredentialAidlRequest request, AuthCallbacks callbacks) throws RemoteException;
  void linkFederatedCredential(LinkFederatedCredentialAidlRequest request, AuthCallbacks callbacks) throws RemoteException;
  void linkPhoneAuthCredential(LinkPhoneAuthCredentialAidlRequest request, AuthCallbacks callbacks) throws RemoteException;
  @Deprecated
  void signInWithPhoneNumber(app.auth.signin.PhoneAuthCredential credential, AuthCallbacks callbacks) throws RemoteException;
  /**
   * Request form used by GetAccessTokenOperation, which wraps the refresh token in a
   * RefreshTokenAidlRequest.
   */
  void getAccessToken(RefreshTokenAidlRequest request, AuthCallbacks callbacks) throws RemoteException;
  @Deprecated
  void linkEmailAuthCredential(String email, String password, String idToken, AuthCallbacks callbacks) throws RemoteException;

  void signInWithEmailLink(SignInWithEmailLinkAidlRequest request, AuthCallbacks callbacks) throws RemoteException;

  @Deprecated
  void linkPhoneAuthCredential(String idToken, app.auth.signin.PhoneAuthCredential credential, AuthCallbacks callbacks) throws RemoteException;

  /**
   * Phone sign-in sent as a single request.
   */
  void signInWithPhoneNumber(SignInWithPhoneNumberAidlRequest request, AuthCallbacks callbacks) throws RemoteException;

  @Deprecated
  void signInWithCustomToken(String token, AuthCallbacks callbacks) throws RemoteException;

  @Deprecated
  void signInWithCredential(VerifyAssertionRequest request, AuthCallbacks callbacks) throws RemoteException;

  void signInWithCredential(SignInWithCredentialAidlRequest request, AuthCallbacks callbacks) throws RemoteException;
  @Deprecated
  void linkFederatedCredential(String idToken, VerifyAssertionRequest request, AuthCallbacks callbacks) throws RemoteException;
  @Deprecated
  void signInWithEmailAndPassword(String email, String password, AuthCallbacks callbacks) throws RemoteException;

  /** The call of EmailActionOperation; legacy form: the value alone. */
  @Deprecated
  void emailAction(String value, AuthCallbacks callbacks) throws RemoteException;

  void emailAction(SingleValueAidlRequest request, AuthCallbacks callbacks) throws RemoteException;

  /** The call of GenericAuthOperation; legacy form: the value alone. */
  @Deprecated
  void genericAuth(String value, AuthCallbacks callbacks) throws RemoteException;

  void genericAuth(SingleValueAidlRequest request, AuthCallbacks callbacks) throws RemoteException;
}
