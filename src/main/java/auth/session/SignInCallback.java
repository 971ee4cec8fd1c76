package auth.session;

import e.g.a.e.i.g.d1;

public interface SignInCallback {
    /**
     * Receives the token response together with the user it belongs to.
     */
    void onResult(d1 response, e.g.d.h.e_2 user);
}
