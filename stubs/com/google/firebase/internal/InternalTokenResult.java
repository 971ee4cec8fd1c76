// Stand-in for firebase-auth-interop's InternalTokenResult (not served): the id token handed to internal token listeners.
package com.google.firebase.internal;

public final class InternalTokenResult {
    private final String token;

    public InternalTokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
