// Stand-in for GoogleApiManager handing a call to Play services (not on this device): runs a TaskApiCall on the
// client of the Play-services service installed here (FirebaseAuthService), on the calling thread.
package com.google.android.gms.common.api.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class LocalApiCalls {
    /** The connected client of the installed service. */
    public static volatile Api.Client connectedClient;

    private LocalApiCalls() {
    }

    @SuppressWarnings("unchecked")
    public static <A extends Api.AnyClient, R> Task<R> doWrite(GoogleApi<?> api, TaskApiCall<A, R> call) {
        TaskCompletionSource<R> source = new TaskCompletionSource<>();
        try {
            call.doExecute((A) connectedClient, source);
        } catch (RemoteException e) {
            source.trySetException(e);
        }
        return source.getTask();
    }
}
