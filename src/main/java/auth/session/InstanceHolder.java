/*
 * Holds a static instance, created by ProcessDeathManager's constructor when null.
 */
package auth.session;

public final class InstanceHolder {
    public static InstanceHolder instance;
}
