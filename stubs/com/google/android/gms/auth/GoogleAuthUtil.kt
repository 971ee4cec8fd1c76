// Stand-in for GoogleAuthUtil (play-services-auth is not served, and would ask Google): OAuth2 tokens the backend stand-in accepts.
package com.google.android.gms.auth

import android.accounts.Account
import android.content.Context
import android.os.Bundle

object GoogleAuthUtil {

    /** A token for [account]: "google:<e-mail>", what the backend stand-in's auth/social/ takes for google-oauth2. */
    @JvmStatic
    fun getToken(context: Context, account: Account?, scope: String, extras: Bundle?): String {
        requireNotNull(account) { "Account cannot be null" }
        require(scope.startsWith("oauth2:")) { "Scope must start with oauth2:" }
        return "google:${account.name}"
    }
}
