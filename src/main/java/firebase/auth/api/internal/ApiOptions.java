/*
 * Options base whose clone returns copyOptions, so each subclass defines its own copy; verified is
 * a public mutable flag.
 */
package firebase.auth.api.internal;

public abstract class ApiOptions implements com.google.android.gms.common.api.Api.ApiOptions, Cloneable {
    public boolean verified;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.copyOptions();
    }

    public abstract ApiOptions copyOptions();
}
