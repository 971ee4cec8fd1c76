/*
 * Base for local callback objects; it hands BinderStub the descriptor of the callbacks interface.
 */
package firebase.auth.api.internal;

public abstract class AuthCallbacksStub extends BinderStub implements AuthCallbacks {
  public AuthCallbacksStub() {
    super("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
  }
}
