package firebase.auth.api.internal;

import android.os.DeadObjectException;

/**
 * Gives access to the bound auth service interface.
 */
public interface AuthServiceProvider extends e.g.a.e.e.j.a.f {
  /**
   * Throws if the remote process has died.
   */
  IAuthService getService() throws DeadObjectException;
}
