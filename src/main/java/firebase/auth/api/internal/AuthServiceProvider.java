/*
 * Client giving access to the auth service; getService may throw DeadObjectException.
 */
package firebase.auth.api.internal;

import android.os.DeadObjectException;

public interface AuthServiceProvider extends com.google.android.gms.common.api.Api.Client {
  IAuthService getService() throws DeadObjectException;
}
