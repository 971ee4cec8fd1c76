/*
 * Client-side binder proxy for the auth service. Each method writes the interface descriptor, its
 * arguments in a fixed order and the callbacks binder into a fresh parcel, then sends it under a
 * transaction code and waits for the reply. The reply carries only a possible exception; results
 * come back later through the callbacks. Each request form that is sent uses its legacy form's
 * code plus 100, e.g. getAccessToken 1 and 101, or signInWithEmailLink 29 and 129.
 */
package firebase.auth.api.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public final class AuthServiceProxy implements IAuthService, IInterface {
  /**
   * The remote service's binder; every transaction goes through it, and asBinder returns it.
   */
  public final IBinder binder;
  /**
   * Written at the head of every outgoing parcel by newParcel.
   */
  public final String descriptor = "com.google.firebase.auth.api.internal.IFirebaseAuthService";

  public AuthServiceProxy(IBinder binder) {
    this.binder = binder;
  }

  @Override
  public final void getAccessToken(String refreshToken, AuthCallbacks callbacks) throws RemoteException {
    Parcel data = newParcel();
    data.writeString(refreshToken);
    AidlParcels.writeBinder(data, callbacks);
    transactAndCheck(1, data);
  }

  @Override
  public IBinder asBinder() {
    return this.binder;
  }

  /**
   * Obtains a pooled parcel and writes the descriptor first, so the argument writes that follow
   * come after the interface token; the caller then hands the parcel to transactAndCheck, which
   * recycles it.
   */
  public final Parcel newParcel() {
    Parcel data = Parcel.obtain();
    data.writeInterfaceToken(this.descriptor);
    return data;
  }

  // Sends the call and recycles both parcels; remote failures are rethrown unchanged
  public final void transactAndCheck(int code, Parcel parcel) {
    try {
      Parcel reply = Parcel.obtain();
      try {
        // Flag 0 makes this a two-way call that blocks until the service replies.
        this.binder.transact(code, parcel, reply, 0);
        // Rethrows on this thread an exception the service wrote into the reply; if there is none,
        // this returns normally.
        reply.readException();
      } finally {
        parcel.recycle();
        reply.recycle();
      }
    } catch (Throwable th) {
      // RemoteException and other checked failures leave unwrapped, although the method declares
      // none.
      throw throwCauseIfErrorProneMisusage(th);
    }
  }

  @Override
  public final void signInWithCustomToken(String token, AuthCallbacks callbacks) throws RemoteException {
    Parcel data = newParcel();
    data.writeString(token);
    AidlParcels.writeBinder(data, callbacks);
    transactAndCheck(2, data);
  }

  @Override
  public final void signInWithEmailAndPassword(String email, String password, AuthCallbacks callbacks) throws RemoteException {
    Parcel data = newParcel();
    data.writeString(email);
    data.writeString(password);
    AidlParcels.writeBinder(data, callbacks);
    transactAndCheck(8, data);
  }

  @Override
  public final void linkEmailAuthCredential(String email, String password, String idToken, AuthCallbacks callbacks) throws RemoteException {
    Parcel data = newParcel();
    data.writeString(email);
    data.writeString(password);
    data.writeString(idToken);
    AidlParcels.writeBinder(data, callbacks);
    transactAndCheck(11, data);
  }

  @Override
  public final void linkFederatedCredential(String idToken, VerifyAssertionRequest request, AuthCallbacks callbacks) throws RemoteException {
    Parcel data = newParcel();
    data.writeString(idToken);
    // The idToken string comes first and the request second. Swapping them corrupts the parcel.
    AidlParcels.writeParcelable(data, request);
    AidlParcels.writeBinder(data, callbacks);
    transactAndCheck(12, data);
  }

  @Override
  public final void signInWithPhoneNumber(app.auth.signin.PhoneAuthCredential credential, AuthCallbacks callbacks) throws RemoteException {
    Parcel data = newParcel();
    AidlParcels.writeParcelable(data, credential);
    AidlParcels.writeBinder(data, callbacks);
    transactAndCheck(23, data);
  }

  @Override
  public final void linkPhoneAuthCredential(String idToken, app.auth.signin.PhoneAuthCredential credential, AuthCallbacks callbacks) throws RemoteException {
    Parcel data = newParcel();
    data.writeString(idToken);
    AidlParcels.writeParcelable(data, credential);
    AidlParcels.writeBinder(data, callbacks);
    // The idToken string is written before the credential. This uses code 24.
    transactAndCheck(24, data);
  }

  @Override
  public final void signInWithPhoneNumber(SignInWithPhoneNumberAidlRequest request, AuthCallbacks callbacks) throws RemoteException {
    Parcel data = newParcel();
    AidlParcels.writeParcelable(data, request);
    AidlParcels.writeBinder(data, callbacks);
    transactAndCheck(123, data);
  }

  @Override
  public final void signInWithCredential(VerifyAssertionRequest request, AuthCallbacks callbacks) throws RemoteException {
    Parcel data = newParcel();
    AidlParcels.writeParcelable(data, request);
    AidlParcels.writeBinder(data, callbacks);
    transactAndCheck(3, data);
  }

  @Override
  public final void signInWithCustomToken(SignInWithCustomTokenAidlRequest request, AuthCallbacks callbacks) throws RemoteException {
    Parcel data = newParcel();
    AidlParcels.writeParcelable(data, request);
    AidlParcels.writeBinder(data, callbacks);
    transactAndCheck(102, data);
  }


  @Override
  public final void signInWithCredential(SignInWithCredentialAidlRequest request, AuthCallbacks callbacks) throws RemoteException {
    Parcel data = newParcel();
    AidlParcels.writeParcelable(data, request);
    AidlParcels.writeBinder(data, callbacks);
    transactAndCheck(103, data);
  }

  @Override
  public final void getAccessToken(RefreshTokenAidlRequest request, AuthCallbacks callbacks) throws RemoteException {
    Parcel data = newParcel();
    AidlParcels.writeParcelable(data, request);
    AidlParcels.writeBinder(data, callbacks);
    transactAndCheck(101, data);
  }


  @Override
  public final void signInWithEmailAndPassword(SignInWithEmailAndPasswordAidlRequest request, AuthCallbacks callbacks) throws RemoteException {
    Parcel data = newParcel();
    AidlParcels.writeParcelable(data, request);
    AidlParcels.writeBinder(data, callbacks);
    transactAndCheck(108, data);
  }

  @Override
  public final void linkFederatedCredential(LinkFederatedCredentialAidlRequest request, AuthCallbacks callbacks) throws RemoteException {
    Parcel data = newParcel();
    AidlParcels.writeParcelable(data, request);
    AidlParcels.writeBinder(data, callbacks);
    transactAndCheck(112, data);
  }

  @Override
  public final void linkEmailAuthCredential(LinkEmailAuthCredentialAidlRequest request, AuthCallbacks callbacks) throws RemoteException {
    Parcel data = newParcel();
    AidlParcels.writeParcelable(data, request);
    AidlParcels.writeBinder(data, callbacks);
    transactAndCheck(111, data);
  }

  @Override
  public final void linkPhoneAuthCredential(LinkPhoneAuthCredentialAidlRequest request, AuthCallbacks callbacks) throws RemoteException {
    Parcel data = newParcel();
    AidlParcels.writeParcelable(data, request);
    AidlParcels.writeBinder(data, callbacks);
    transactAndCheck(124, data);
  }

  /**
   * Legacy email-link form: the credential itself is the parcelable, under code 29.
   */
  @Override
  public final void signInWithEmailLink(app.auth.signin.EmailAuthCredential credential, AuthCallbacks callbacks) throws RemoteException {
    Parcel data = newParcel();
    AidlParcels.writeParcelable(data, credential);
    AidlParcels.writeBinder(data, callbacks);
    transactAndCheck(29, data);
  }

  @Override
  public final void signInWithEmailLink(SignInWithEmailLinkAidlRequest request, AuthCallbacks callbacks)
      throws RemoteException {
    Parcel data = newParcel();
    AidlParcels.writeParcelable(data, request);
    AidlParcels.writeBinder(data, callbacks);
    // Code 129. Request objects are written behind a presence flag and callbacks as a binder, always last.
    transactAndCheck(129, data);
  }

  /**
   * Declared to return RuntimeException so callers can write throw, but it never returns; the
   * unchecked cast to T lets a checked Throwable escape without being declared.
   */
  private static <T extends Throwable> RuntimeException throwCauseIfErrorProneMisusage(Throwable thrown) throws T {
    throw (T) thrown;
  }

  // No transaction code of the service is known for the email-action and generic calls, so they are not sent.
  private static RemoteException noTransactionCode(String call) {
    return new RemoteException("no transaction code known for " + call);
  }

  @Override
  public final void emailAction(String value, AuthCallbacks callbacks) throws RemoteException {
    throw noTransactionCode("emailAction");
  }

  @Override
  public final void emailAction(SingleValueAidlRequest request, AuthCallbacks callbacks) throws RemoteException {
    throw noTransactionCode("emailAction");
  }

  @Override
  public final void genericAuth(String value, AuthCallbacks callbacks) throws RemoteException {
    throw noTransactionCode("genericAuth");
  }

  @Override
  public final void genericAuth(SingleValueAidlRequest request, AuthCallbacks callbacks) throws RemoteException {
    throw noTransactionCode("genericAuth");
  }
}
