package app.auth.signin;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

/**
 * A second factor a user enrolled.
 */
public abstract class MultiFactorInfo extends AbstractSafeParcelable {
}
