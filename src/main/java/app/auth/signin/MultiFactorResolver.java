package app.auth.signin;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

/**
 * What a sign-in that needs a second factor hands back to finish it.
 */
public abstract class MultiFactorResolver extends AbstractSafeParcelable {
}
