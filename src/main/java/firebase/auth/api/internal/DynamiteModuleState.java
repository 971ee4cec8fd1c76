/*
 * Caches the two module values AuthModuleLoader fills; -1 in either means not yet computed.
 */
package firebase.auth.api.internal;

public final class DynamiteModuleState {
  public static int loadResult = -1;
  public static int dynamiteVersion = -1;
}
