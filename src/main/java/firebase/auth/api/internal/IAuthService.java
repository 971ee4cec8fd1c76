package firebase.auth.api.internal;

import android.os.IInterface;
import android.os.RemoteException;

import e.g.a.e.i.g.n1;

/**
 * Binder contract for the remote auth service. Each method has a fixed transaction code in
 * AuthServiceProxy, and both sides must agree on it.
 */
public interface IAuthService extends IInterface {
  @Deprecated
  void getAccessTokenRequest(String value, AuthCallbacks callbacks) throws RemoteException;

  void getAccountInfoRequest(e.g.a.e.i.g.k0_2 request, AuthCallbacks callbacks) throws RemoteException;

  void getRecaptchaConfigRequest(e.g.a.e.i.g.m0_2 request, AuthCallbacks callbacks) throws RemoteException;

  @Deprecated
  void linkEmailCredentialRequest(e.g.d.h.c credential, AuthCallbacks callbacks) throws RemoteException;
  void linkEmailRequest(e.g.a.e.i.g.c0 request, AuthCallbacks callbacks) throws RemoteException;
  void linkFederatedRequest(e.g.a.e.i.g.d0 request, AuthCallbacks callbacks) throws RemoteException;
  void linkPhoneAuthRequest(e.g.a.e.i.g.f0 request, AuthCallbacks callbacks) throws RemoteException;
  @Deprecated
  void linkPhoneCredentialRequest(e.g.d.h.m credential, AuthCallbacks callbacks) throws RemoteException;
  /**
   * Refresh token exchange, used with the request built by GetAccessTokenOperation.
   */
  void refreshTokenRequest(e.g.a.e.i.g.a0 request, AuthCallbacks callbacks) throws RemoteException;
  @Deprecated
  void sendPasswordResetRequest(String value, String secondValue, String thirdValue, AuthCallbacks callbacks) throws RemoteException;

  void sendVerificationRequest(e.g.a.e.i.g.o0 request, AuthCallbacks callbacks) throws RemoteException;

  @Deprecated
  void signInWithCredentialRequestWithTenant(String value, e.g.d.h.m credential, AuthCallbacks callbacks) throws RemoteException;

  /**
   * Credential sign-in sent as a single q0 request.
   */
  void signInWithCredentialRequest(e.g.a.e.i.g.q0 request, AuthCallbacks callbacks) throws RemoteException;

  @Deprecated
  void signInWithCustomTokenRequest(String value, AuthCallbacks callbacks) throws RemoteException;

  @Deprecated
  void signInWithFederated(n1 request, AuthCallbacks callbacks) throws RemoteException;

  void signInWithPhoneRequest(e.g.a.e.i.g.j0_2 request, AuthCallbacks callbacks) throws RemoteException;
  @Deprecated
  void updateProfileRequest(String value, n1 request, AuthCallbacks callbacks) throws RemoteException;
  @Deprecated
  void verifyPhoneNumberRequest(String value, String secondValue, AuthCallbacks callbacks) throws RemoteException;

}
