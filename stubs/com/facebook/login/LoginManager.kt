// Stand-in for the Facebook SDK's LoginManager (a sign-in service, not rebuilt here): the login intent picks the test-set e-mail.
package com.facebook.login

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException

class LoginManager private constructor() {

    /**
     * Starts the login screen for result (request code [REQUEST_CODE]). Here the intent stands for that screen and
     * is also its answer: a test returns it with RESULT_OK (it carries [nextEmail] as set when the login started),
     * or RESULT_CANCELED; without [nextEmail] it comes back without an account and ends in onError.
     */
    fun logInWithReadPermissions(fragment: Fragment, permissions: Collection<String>) {
        val intent = Intent(ACTION).setPackage("com.facebook.katana").putExtra(EXTRA_PERMISSIONS, permissions.joinToString(","))
        nextEmail?.let { intent.putExtra(EXTRA_EMAIL, it) }
        @Suppress("DEPRECATION")
        fragment.startActivityForResult(intent, REQUEST_CODE)
    }

    fun registerCallback(callbackManager: CallbackManager, callback: FacebookCallback<LoginResult>) {
        (callbackManager as CallbackManager.Impl).registerCallback(REQUEST_CODE) { resultCode, data ->
            val email = data?.getStringExtra(EXTRA_EMAIL)
            when {
                resultCode == Activity.RESULT_CANCELED -> callback.onCancel()
                resultCode != Activity.RESULT_OK || email == null -> callback.onError(FacebookException("Log in attempt failed: no account returned"))
                else -> callback.onSuccess(LoginResult(AccessToken("facebook:$email")))
            }
        }
    }

    companion object {
        /** The account the next login picks (tests set it). */
        @JvmStatic
        @Volatile
        var nextEmail: String? = "anna@fans.example"

        /** The Facebook SDK's login request code. */
        const val REQUEST_CODE = 64206
        private const val ACTION = "com.facebook.platform.PLATFORM_ACTIVITY"
        private const val EXTRA_EMAIL = "standin.facebookEmail"
        private const val EXTRA_PERMISSIONS = "standin.facebookPermissions"
        private val instance = LoginManager()

        @JvmStatic
        fun getInstance(): LoginManager = instance
    }
}
