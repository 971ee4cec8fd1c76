// Stand-in for the Firebase Auth service of Play services (not on this device) and its connected client: custom-token
// sign-in, the token checked against the backend stand-in's key; answers the token's user and fresh tokens, and new id
// tokens for the refresh tokens it gave.
package com.google.firebase.auth.api.gms.service;

import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Set;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import app.auth.signin.EmailAuthCredential;
import app.auth.signin.PhoneAuthCredential;
import firebase.auth.api.internal.*;

public final class LocalAuthService implements IAuthService {
    private final Map<String, String> refreshTokenOwners = new ConcurrentHashMap<>();

    @Override
    public void signInWithCustomToken(SignInWithCustomTokenAidlRequest request, AuthCallbacks callbacks) {
        signInWithCustomToken(request.token, callbacks);
    }

    @Override
    public void signInWithCustomToken(String token, AuthCallbacks callbacks) {
        String uid = standin.Backend.verifyChatToken(token);
        if (uid == null) {
            callbacks.onFailure(new Status(17000, "INVALID_CUSTOM_TOKEN"));
            return;
        }
        long now = System.currentTimeMillis();
        GetAccountInfoUser user = new GetAccountInfoUser(uid, null, null, new ProviderUserInfoList(Collections.emptyList()), now, now, false, null, Collections.emptyList());
        String refreshToken = UUID.randomUUID().toString();
        refreshTokenOwners.put(refreshToken, uid);
        callbacks.onGetTokenResponseAndUser(new GetTokenResponse(refreshToken, UUID.randomUUID().toString()), user);
    }

    @Override
    public void getAccessToken(RefreshTokenAidlRequest request, AuthCallbacks callbacks) {
        getAccessToken(request.refreshToken, callbacks);
    }

    @Override
    public void getAccessToken(String refreshToken, AuthCallbacks callbacks) {
        if (!refreshTokenOwners.containsKey(refreshToken)) {
            callbacks.onFailure(new Status(17000, "INVALID_REFRESH_TOKEN"));
            return;
        }
        callbacks.onGetTokenResponse(new GetTokenResponse(null, UUID.randomUUID().toString()));
    }

    private static RemoteException notServed() {
        return new RemoteException("not served by the local auth service");
    }

    @Override public void signInWithEmailAndPassword(SignInWithEmailAndPasswordAidlRequest request, AuthCallbacks callbacks) throws RemoteException { throw notServed(); }
    @Override public void signInWithEmailLink(EmailAuthCredential credential, AuthCallbacks callbacks) throws RemoteException { throw notServed(); }
    @Override public void linkEmailAuthCredential(LinkEmailAuthCredentialAidlRequest request, AuthCallbacks callbacks) throws RemoteException { throw notServed(); }
    @Override public void linkFederatedCredential(LinkFederatedCredentialAidlRequest request, AuthCallbacks callbacks) throws RemoteException { throw notServed(); }
    @Override public void linkPhoneAuthCredential(LinkPhoneAuthCredentialAidlRequest request, AuthCallbacks callbacks) throws RemoteException { throw notServed(); }
    @Override public void signInWithPhoneNumber(PhoneAuthCredential credential, AuthCallbacks callbacks) throws RemoteException { throw notServed(); }
    @Override public void linkEmailAuthCredential(String email, String password, String cachedState, AuthCallbacks callbacks) throws RemoteException { throw notServed(); }
    @Override public void signInWithEmailLink(SignInWithEmailLinkAidlRequest request, AuthCallbacks callbacks) throws RemoteException { throw notServed(); }
    @Override public void linkPhoneAuthCredential(String cachedState, PhoneAuthCredential credential, AuthCallbacks callbacks) throws RemoteException { throw notServed(); }
    @Override public void signInWithPhoneNumber(SignInWithPhoneNumberAidlRequest request, AuthCallbacks callbacks) throws RemoteException { throw notServed(); }
    @Override public void signInWithCredential(VerifyAssertionRequest request, AuthCallbacks callbacks) throws RemoteException { throw notServed(); }
    @Override public void signInWithCredential(SignInWithCredentialAidlRequest request, AuthCallbacks callbacks) throws RemoteException { throw notServed(); }
    @Override public void linkFederatedCredential(String cachedState, VerifyAssertionRequest request, AuthCallbacks callbacks) throws RemoteException { throw notServed(); }
    @Override public void signInWithEmailAndPassword(String email, String password, AuthCallbacks callbacks) throws RemoteException { throw notServed(); }
    @Override public void emailAction(String value, AuthCallbacks callbacks) throws RemoteException { throw notServed(); }
    @Override public void emailAction(SingleValueAidlRequest request, AuthCallbacks callbacks) throws RemoteException { throw notServed(); }
    @Override public void genericAuth(String value, AuthCallbacks callbacks) throws RemoteException { throw notServed(); }
    @Override public void genericAuth(SingleValueAidlRequest request, AuthCallbacks callbacks) throws RemoteException { throw notServed(); }

    @Override
    public IBinder asBinder() {
        // No binder backs this service, unlike a Binder-backed IInterface, whose asBinder returns
        // that binder.
        return null;
    }

    /** The connected client that hands out this service. */
    public static final class Client implements AuthServiceProvider {
        private final LocalAuthService service = new LocalAuthService();

        @Override public IAuthService getService() { return service; }
        /**
         * Nothing is bound and the callbacks are never called, unlike BaseGmsClient, whose connect
         * binds to the service and reports the binding through these callbacks.
         */
        @Override public void connect(BaseGmsClient.ConnectionProgressReportCallbacks callbacks) { }
        @Override public void disconnect(String reason) { }
        @Override public void disconnect() { }
        /**
         * Reports connected at once, with or without a connect call, unlike BaseGmsClient, which
         * counts as connected only after its service binding completes.
         */
        @Override public boolean isConnected() { return true; }
        @Override public boolean isConnecting() { return false; }
        @Override public void getRemoteService(IAccountAccessor accessor, Set<Scope> scopes) { }
        @Override public boolean requiresSignIn() { return false; }
        @Override public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) { }
        @Override public boolean requiresAccount() { return false; }
        @Override public boolean requiresGooglePlayServices() { return false; }
        @Override public boolean providesSignIn() { return false; }
        @Override public Intent getSignInIntent() { return null; }
        @Override public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) { }
        @Override public IBinder getServiceBrokerBinder() { return null; }
        @Override public Feature[] getRequiredFeatures() { return new Feature[0]; }
        @Override public String getEndpointPackageName() { return "com.google.android.gms"; }
        @Override public int getMinApkVersion() { return 0; }
        @Override public Feature[] getAvailableFeatures() { return new Feature[]{AuthApi.FEATURE}; }
        @Override public Set<Scope> getScopesForConnectionlessNonSignIn() { return Collections.emptySet(); }
        @Override public String getLastDisconnectMessage() { return null; }
    }
}
