package firebase.auth.api.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of IAuthService. Each method writes the interface token, then its arguments in a
 * fixed order, then the callbacks, and sends them under its own transaction code.
 */
public final class AuthServiceProxy implements IAuthService, IInterface {
  public final IBinder binder;
  /**
   * Must match the service's interface token, or the remote side rejects every call.
   */
  public final String descriptor = "com.google.firebase.auth.api.internal.IFirebaseAuthService";

  public AuthServiceProxy(IBinder iBinder) {
    this.binder = iBinder;
  }

  @Override
  public final void getAccessToken(String value, AuthCallbacks authcallbacks) throws RemoteException {
    Parcel newParcel = newParcel();
    newParcel.writeString(value);
    AidlParcels.writeBinder(newParcel, authcallbacks);
    // Code 1. The codes identify each method on the remote side, so changing one calls the wrong
    // method.
    transactAndCheck(1, newParcel);
  }

  @Override
  public IBinder asBinder() {
    return this.binder;
  }

  /**
   * Every request parcel starts with the interface token, so the service can check that the caller
   * uses the same interface.
   */
  public final Parcel newParcel() {
    Parcel obtain = Parcel.obtain();
    obtain.writeInterfaceToken(this.descriptor);
    return obtain;
  }

  // Sends the call and recycles both parcels; remote failures are rethrown unchanged
  public final void transactAndCheck(int i, Parcel parcel) {
    try {
      Parcel obtain = Parcel.obtain();
      try {
        this.binder.transact(i, parcel, obtain, 0);
        obtain.readException();
      } finally {
        // Both parcels are recycled even when transact or readException throws, so the pooled
        // parcels are not leaked.
        parcel.recycle();
        obtain.recycle();
      }
    } catch (Throwable th) {
      // Rethrows the original exception unwrapped. A RemoteException reaches the caller as it is,
      // even though this method declares no checked exception.
      throw throwCauseIfErrorProneMisusage(th);
    }
  }

  @Override
  public final void signInWithCustomToken(String value, AuthCallbacks authcallbacks) throws RemoteException {
    Parcel newParcel = newParcel();
    newParcel.writeString(value);
    AidlParcels.writeBinder(newParcel, authcallbacks);
    transactAndCheck(2, newParcel);
  }

  @Override
  public final void signInWithEmailAndPassword(String value, String secondValue, AuthCallbacks authcallbacks) throws RemoteException {
    Parcel newParcel = newParcel();
    newParcel.writeString(value);
    newParcel.writeString(secondValue);
    AidlParcels.writeBinder(newParcel, authcallbacks);
    transactAndCheck(8, newParcel);
  }

  @Override
  public final void linkEmailAuthCredential(String value, String secondValue, String thirdValue, AuthCallbacks authcallbacks) throws RemoteException {
    Parcel newParcel = newParcel();
    newParcel.writeString(value);
    newParcel.writeString(secondValue);
    newParcel.writeString(thirdValue);
    AidlParcels.writeBinder(newParcel, authcallbacks);
    // The three strings are written in order and must be read in the same order on the other side.
    // This uses code 11.
    transactAndCheck(11, newParcel);
  }

  @Override
  public final void linkFederatedCredential(String value, VerifyAssertionRequest request, AuthCallbacks authcallbacks) throws RemoteException {
    Parcel newParcel = newParcel();
    newParcel.writeString(value);
    // The value string comes first and the request second. Swapping them corrupts the parcel.
    AidlParcels.writeParcelable(newParcel, request);
    AidlParcels.writeBinder(newParcel, authcallbacks);
    transactAndCheck(12, newParcel);
  }

  @Override
  public final void signInWithPhoneNumber(app.auth.signin.PhoneAuthCredential credential, AuthCallbacks authcallbacks) throws RemoteException {
    Parcel newParcel = newParcel();
    AidlParcels.writeParcelable(newParcel, credential);
    AidlParcels.writeBinder(newParcel, authcallbacks);
    transactAndCheck(23, newParcel);
  }

  @Override
  public final void linkPhoneAuthCredential(String value, app.auth.signin.PhoneAuthCredential credential, AuthCallbacks authcallbacks) throws RemoteException {
    Parcel newParcel = newParcel();
    newParcel.writeString(value);
    AidlParcels.writeParcelable(newParcel, credential);
    AidlParcels.writeBinder(newParcel, authcallbacks);
    // The tenant string is written before the credential. This uses code 24.
    transactAndCheck(24, newParcel);
  }

  @Override
  public final void signInWithPhoneNumber(SignInWithPhoneNumberAidlRequest request, AuthCallbacks authcallbacks) throws RemoteException {
    Parcel newParcel = newParcel();
    AidlParcels.writeParcelable(newParcel, request);
    AidlParcels.writeBinder(newParcel, authcallbacks);
    // Newer request-object calls use codes from 101 upward, for example 123 here.
    transactAndCheck(123, newParcel);
  }

  @Override
  public final void signInWithCredential(VerifyAssertionRequest request, AuthCallbacks authcallbacks) throws RemoteException {
    Parcel newParcel = newParcel();
    AidlParcels.writeParcelable(newParcel, request);
    AidlParcels.writeBinder(newParcel, authcallbacks);
    transactAndCheck(3, newParcel);
  }

  @Override
  public final void signInWithCustomToken(SignInWithCustomTokenAidlRequest request, AuthCallbacks authcallbacks) throws RemoteException {
    Parcel newParcel = newParcel();
    AidlParcels.writeParcelable(newParcel, request);
    AidlParcels.writeBinder(newParcel, authcallbacks);
    transactAndCheck(102, newParcel);
  }


  @Override
  public final void signInWithCredential(SignInWithCredentialAidlRequest request, AuthCallbacks authcallbacks) throws RemoteException {
    Parcel newParcel = newParcel();
    AidlParcels.writeParcelable(newParcel, request);
    AidlParcels.writeBinder(newParcel, authcallbacks);
    transactAndCheck(103, newParcel);
  }

  @Override
  public final void getAccessToken(RefreshTokenAidlRequest request, AuthCallbacks authcallbacks) throws RemoteException {
    Parcel newParcel = newParcel();
    AidlParcels.writeParcelable(newParcel, request);
    AidlParcels.writeBinder(newParcel, authcallbacks);
    // Code 101 is the refresh token exchange.
    transactAndCheck(101, newParcel);
  }


  @Override
  public final void signInWithEmailAndPassword(SignInWithEmailAndPasswordAidlRequest request, AuthCallbacks authcallbacks) throws RemoteException {
    Parcel newParcel = newParcel();
    AidlParcels.writeParcelable(newParcel, request);
    AidlParcels.writeBinder(newParcel, authcallbacks);
    transactAndCheck(108, newParcel);
  }

  @Override
  public final void linkFederatedCredential(LinkFederatedCredentialAidlRequest request, AuthCallbacks authcallbacks) throws RemoteException {
    Parcel newParcel = newParcel();
    AidlParcels.writeParcelable(newParcel, request);
    AidlParcels.writeBinder(newParcel, authcallbacks);
    transactAndCheck(112, newParcel);
  }

  @Override
  public final void linkEmailAuthCredential(LinkEmailAuthCredentialAidlRequest request, AuthCallbacks authcallbacks) throws RemoteException {
    Parcel newParcel = newParcel();
    AidlParcels.writeParcelable(newParcel, request);
    AidlParcels.writeBinder(newParcel, authcallbacks);
    transactAndCheck(111, newParcel);
  }

  @Override
  public final void linkPhoneAuthCredential(LinkPhoneAuthCredentialAidlRequest request, AuthCallbacks authcallbacks) throws RemoteException {
    Parcel newParcel = newParcel();
    AidlParcels.writeParcelable(newParcel, request);
    AidlParcels.writeBinder(newParcel, authcallbacks);
    transactAndCheck(124, newParcel);
  }

  @Override
  public final void signInWithEmailLink(app.auth.signin.EmailAuthCredential credential, AuthCallbacks authcallbacks) throws RemoteException {
    Parcel newParcel = newParcel();
    AidlParcels.writeParcelable(newParcel, credential);
    AidlParcels.writeBinder(newParcel, authcallbacks);
    transactAndCheck(29, newParcel);
  }

  @Override
  public final void signInWithEmailLink(SignInWithEmailLinkAidlRequest request, AuthCallbacks authcallbacks)
      throws RemoteException {
    Parcel newParcel = newParcel();
    AidlParcels.writeParcelable(newParcel, request);
    AidlParcels.writeBinder(newParcel, authcallbacks);
    // Code 129. Request objects are written behind a presence flag and callbacks as a binder, always last.
    transactAndCheck(129, newParcel);
  }

  private static <T extends Throwable> RuntimeException throwCauseIfErrorProneMisusage(Throwable thrown) throws T {
    throw (T) thrown;
  }

  // No transaction code of the service is known for the email-action and generic calls, so they are not sent.
  private static RemoteException noTransactionCode(String call) {
    return new RemoteException("no transaction code known for " + call);
  }

  @Override
  public final void emailAction(String value, AuthCallbacks authcallbacks) throws RemoteException {
    throw noTransactionCode("emailAction");
  }

  @Override
  public final void emailAction(SingleValueAidlRequest request, AuthCallbacks authcallbacks) throws RemoteException {
    throw noTransactionCode("emailAction");
  }

  @Override
  public final void genericAuth(String value, AuthCallbacks authcallbacks) throws RemoteException {
    throw noTransactionCode("genericAuth");
  }

  @Override
  public final void genericAuth(SingleValueAidlRequest request, AuthCallbacks authcallbacks) throws RemoteException {
    throw noTransactionCode("genericAuth");
  }
}
