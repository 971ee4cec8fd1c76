package app.auth.signin;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

/**
 * A credential a user signs in with.
 */
public abstract class AuthCredential extends AbstractSafeParcelable {
    /**
     * Returns a new credential of the same type holding the same field values.
     */
    public abstract AuthCredential copy();
}
