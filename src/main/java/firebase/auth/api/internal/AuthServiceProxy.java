package firebase.auth.api.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import e.g.a.e.i.g.n1;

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
  public final void getAccessTokenRequest(String value, AuthCallbacks authcallbacks) throws RemoteException {
    Parcel newParcel = newParcel();
    newParcel.writeString(value);
    e.g.a.e.i.g.i0.b(newParcel, authcallbacks);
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
  public final void signInWithCustomTokenRequest(String value, AuthCallbacks authcallbacks) throws RemoteException {
    Parcel newParcel = newParcel();
    newParcel.writeString(value);
    e.g.a.e.i.g.i0.b(newParcel, authcallbacks);
    transactAndCheck(2, newParcel);
  }

  @Override
  public final void verifyPhoneNumberRequest(String value, String secondValue, AuthCallbacks authcallbacks) throws RemoteException {
    Parcel newParcel = newParcel();
    newParcel.writeString(value);
    newParcel.writeString(secondValue);
    e.g.a.e.i.g.i0.b(newParcel, authcallbacks);
    transactAndCheck(8, newParcel);
  }

  @Override
  public final void sendPasswordResetRequest(String value, String secondValue, String thirdValue, AuthCallbacks authcallbacks) throws RemoteException {
    Parcel newParcel = newParcel();
    newParcel.writeString(value);
    newParcel.writeString(secondValue);
    newParcel.writeString(thirdValue);
    e.g.a.e.i.g.i0.b(newParcel, authcallbacks);
    // The three strings are written in order and must be read in the same order on the other side.
    // This uses code 11.
    transactAndCheck(11, newParcel);
  }

  @Override
  public final void updateProfileRequest(String value, n1 request, AuthCallbacks authcallbacks) throws RemoteException {
    Parcel newParcel = newParcel();
    newParcel.writeString(value);
    // The value string comes first and the n1 request second. Swapping them corrupts the parcel.
    e.g.a.e.i.g.i0.c(newParcel, request);
    e.g.a.e.i.g.i0.b(newParcel, authcallbacks);
    transactAndCheck(12, newParcel);
  }

  @Override
  public final void linkPhoneCredentialRequest(e.g.d.h.m credential, AuthCallbacks authcallbacks) throws RemoteException {
    Parcel newParcel = newParcel();
    e.g.a.e.i.g.i0.c(newParcel, credential);
    e.g.a.e.i.g.i0.b(newParcel, authcallbacks);
    transactAndCheck(23, newParcel);
  }

  @Override
  public final void signInWithCredentialRequestWithTenant(String value, e.g.d.h.m credential, AuthCallbacks authcallbacks) throws RemoteException {
    Parcel newParcel = newParcel();
    newParcel.writeString(value);
    e.g.a.e.i.g.i0.c(newParcel, credential);
    e.g.a.e.i.g.i0.b(newParcel, authcallbacks);
    // The tenant string is written before the credential. This uses code 24.
    transactAndCheck(24, newParcel);
  }

  @Override
  public final void signInWithCredentialRequest(e.g.a.e.i.g.q0 request, AuthCallbacks authcallbacks) throws RemoteException {
    Parcel newParcel = newParcel();
    e.g.a.e.i.g.i0.c(newParcel, request);
    e.g.a.e.i.g.i0.b(newParcel, authcallbacks);
    // Newer request-object calls use codes from 101 upward, for example 123 here.
    transactAndCheck(123, newParcel);
  }

  @Override
  public final void signInWithFederated(n1 request, AuthCallbacks authcallbacks) throws RemoteException {
    Parcel newParcel = newParcel();
    e.g.a.e.i.g.i0.c(newParcel, request);
    e.g.a.e.i.g.i0.b(newParcel, authcallbacks);
    transactAndCheck(3, newParcel);
  }

  @Override
  public final void getAccountInfoRequest(e.g.a.e.i.g.k0_2 request, AuthCallbacks authcallbacks) throws RemoteException {
    Parcel newParcel = newParcel();
    e.g.a.e.i.g.i0.c(newParcel, request);
    e.g.a.e.i.g.i0.b(newParcel, authcallbacks);
    transactAndCheck(102, newParcel);
  }


  @Override
  public final void signInWithPhoneRequest(e.g.a.e.i.g.j0_2 request, AuthCallbacks authcallbacks) throws RemoteException {
    Parcel newParcel = newParcel();
    e.g.a.e.i.g.i0.c(newParcel, request);
    e.g.a.e.i.g.i0.b(newParcel, authcallbacks);
    transactAndCheck(103, newParcel);
  }

  @Override
  public final void refreshTokenRequest(e.g.a.e.i.g.a0 request, AuthCallbacks authcallbacks) throws RemoteException {
    Parcel newParcel = newParcel();
    e.g.a.e.i.g.i0.c(newParcel, request);
    e.g.a.e.i.g.i0.b(newParcel, authcallbacks);
    // Code 101 is the refresh token exchange.
    transactAndCheck(101, newParcel);
  }


  @Override
  public final void getRecaptchaConfigRequest(e.g.a.e.i.g.m0_2 request, AuthCallbacks authcallbacks) throws RemoteException {
    Parcel newParcel = newParcel();
    e.g.a.e.i.g.i0.c(newParcel, request);
    e.g.a.e.i.g.i0.b(newParcel, authcallbacks);
    transactAndCheck(108, newParcel);
  }

  @Override
  public final void linkFederatedRequest(e.g.a.e.i.g.d0 request, AuthCallbacks authcallbacks) throws RemoteException {
    Parcel newParcel = newParcel();
    e.g.a.e.i.g.i0.c(newParcel, request);
    e.g.a.e.i.g.i0.b(newParcel, authcallbacks);
    transactAndCheck(112, newParcel);
  }

  @Override
  public final void linkEmailRequest(e.g.a.e.i.g.c0 request, AuthCallbacks authcallbacks) throws RemoteException {
    Parcel newParcel = newParcel();
    e.g.a.e.i.g.i0.c(newParcel, request);
    e.g.a.e.i.g.i0.b(newParcel, authcallbacks);
    transactAndCheck(111, newParcel);
  }

  @Override
  public final void linkPhoneAuthRequest(e.g.a.e.i.g.f0 request, AuthCallbacks authcallbacks) throws RemoteException {
    Parcel newParcel = newParcel();
    e.g.a.e.i.g.i0.c(newParcel, request);
    e.g.a.e.i.g.i0.b(newParcel, authcallbacks);
    transactAndCheck(124, newParcel);
  }

  @Override
  public final void linkEmailCredentialRequest(e.g.d.h.c credential, AuthCallbacks authcallbacks) throws RemoteException {
    Parcel newParcel = newParcel();
    e.g.a.e.i.g.i0.c(newParcel, credential);
    e.g.a.e.i.g.i0.b(newParcel, authcallbacks);
    transactAndCheck(29, newParcel);
  }

  @Override
  public final void sendVerificationRequest(e.g.a.e.i.g.o0 request, AuthCallbacks authcallbacks)
      throws RemoteException {
    Parcel newParcel = newParcel();
    e.g.a.e.i.g.i0.c(newParcel, request);
    e.g.a.e.i.g.i0.b(newParcel, authcallbacks);
    // Code 129. Request objects are written through i0.c and callbacks through i0.b, always last.
    transactAndCheck(129, newParcel);
  }

  private static <T extends Throwable> RuntimeException throwCauseIfErrorProneMisusage(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
