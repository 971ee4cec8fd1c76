/*
 * Holds a nullable access token that only this class itself can assign.
 */
package com.evveno.android.model.tokens

class TokenRefreshResponse {
    var access: String? = null
        private set
}
