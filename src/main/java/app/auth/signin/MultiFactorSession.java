package app.auth.signin;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

/**
 * The session of a sign-in that waits for its second factor.
 */
public abstract class MultiFactorSession extends AbstractSafeParcelable {
}
