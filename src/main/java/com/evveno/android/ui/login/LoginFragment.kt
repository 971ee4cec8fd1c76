/*
 * Runs the login screen, which offers email, Google and Facebook sign-in plus a signup link.
 * Google sign-in signs out any cached account and then hands off to GoogleSignInListener.
 * onActivityResult takes the result with code RC_SIGN_IN, turns the account into an OAuth token
 * off the main thread and submits it to SocialLoginViewModel. Results with any other code go to
 * the Facebook CallbackManager. When the view model publishes a successful profile, the fragment
 * stores its id and fetches the Firebase instance id, which DeviceTokenListener receives together
 * with a ProfileRouteAction.
 */
package com.evveno.android.ui.login

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController

import com.evveno.android.data.common.Resource
import app.login.DeviceTokenListener
import app.login.FacebookButtonHandler
import app.login.GoogleOauthTokenCoroutine
import app.login.GoogleSignInListener
import app.login.SocialLoginViewModel
import app.login.ProfileRouteAction
import app.login.StartSignupFromLoginDirections
import app.setup.DeviceRegistrationViewModel
import app.setup.AuthViewModel.AuthState
import app.ui2.AppPreferences
import app.ui2.DebouncedClickListener

import com.evveno.android.data.analytics.Analytics
import com.evveno.android.data.api.SocialMediaProvider
import com.evveno.android.model.Profile
import com.evveno.android.model.appmodel.AppModuleSettings
import com.evveno.android.model.appmodel.ColorBuilder
import com.facebook.CallbackManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Scope
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskExecutors
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.pixplicity.themeable.ColorType
import com.pixplicity.themeable.views.CAButton
import com.pixplicity.themeable.views.CATextView

import edson.alvarez.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.koin.android.ext.android.inject

class LoginFragment :
    Fragment(R.layout.login_fragment) {

    val loginViewModel: SocialLoginViewModel by viewModels()
    val deviceRegistrationViewModel: DeviceRegistrationViewModel by viewModels()

    val userSession: AppPreferences by inject()

    lateinit var firebaseAnalytics: FirebaseAnalytics

    /**
     * Navigating with these options pops the back stack up to and including loginFragment, so Back
     * cannot return to the login screen.
     */
    val loginNavOptions: NavOptions = NavOptions.Builder()
        .setPopUpTo(R.id.loginFragment, true)
        .build()

    /**
     * Google People API scopes, requested together with the id token, email and profile. The phone
     * scope is only added when phone auth is enabled.
     */
    private val birthdayScope = Scope("https://www.googleapis.com/auth/user.birthday.read")
    private val phoneNumbersScope = Scope("https://www.googleapis.com/auth/user.phonenumbers.read")
    lateinit var googleSignInClient: GoogleSignInClient

    /**
     * Created with the fragment. It receives every activity result whose request code is not
     * RC_SIGN_IN.
     */
    val callbackManager: CallbackManager = CallbackManager.Factory.create()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needs a context, so it is set here rather than at construction. onActivityResult reads
        // it when logging a Google login.
        firebaseAnalytics = FirebaseAnalytics.getInstance(requireContext())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setBackgroundColor(ColorBuilder.getColor(ColorType.COLOR_A))

        view.findViewById<CATextView>(R.id.bt_login_email)
            .setOnClickListener(DebouncedClickListener {
                loginViewModel.navigationPending = true
                findNavController()
                    .navigate(
                        LoginFragmentDirections.actionLoginFragmentToLoginEmailFragment(),
                    )
            })

        view.findViewById<CATextView>(R.id.bt_google)
            .setOnClickListener(DebouncedClickListener {
                loginViewModel.navigationPending = true
                // The options are rebuilt on each tap, so a change to the phone auth setting takes
                // effect on the next attempt without recreating the fragment.
                val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(getString(R.string.default_web_client_id))
                    .requestEmail()
                    .requestProfile()
                    .requestScopes(birthdayScope)
                // The phone number scope is only asked for when phone auth is enabled
                if (AppModuleSettings.settings.auth.phone) {
                    gso.requestScopes(phoneNumbersScope)
                }
                googleSignInClient = GoogleSignIn.getClient(activity!!, gso.build())
                // Clears any cached Google account first. The finished sign-out task goes to
                // GoogleSignInListener on the main thread.
                googleSignInClient.signOut().addOnCompleteListener(TaskExecutors.MAIN_THREAD, GoogleSignInListener(this))
            })

        view.findViewById<CATextView>(R.id.bt_facebook).setOnClickListener(
            DebouncedClickListener(FacebookButtonHandler(this)),
        )

        view.findViewById<CAButton>(R.id.bt_signup).setOnClickListener(DebouncedClickListener {
            // Navigate to signup
            findNavController().navigate(StartSignupFromLoginDirections(null))
        })

        // PENDING is ignored. A SUCCESS with null data does nothing. ERROR is only logged, while
        // messages for the user come through errorEvent.
        loginViewModel.userProfile.observe(viewLifecycleOwner, object : Observer<Resource<Profile>?> {
            override fun onChanged(response: Resource<Profile>?) {
                response?.let {
                    when (it.status) {
                        Resource.Status.PENDING -> {
                        }
                        Resource.Status.SUCCESS -> {
                            val profile = it.data
                            profile?.let {
                                // The id is stored before the device token request, so later reads
                                // of userSession.userId see the new user.
                                userSession.userId = profile.id
                                val navigationAction = ProfileRouteAction(
                                    profile,
                                    this@LoginFragment
                                )
                                // The instance id task completes asynchronously.
                                // DeviceTokenListener gets the route action and profile so it can
                                // continue once the token is available.
                                val instanceIdTask: Task<InstanceIdResult> =
                                    FirebaseInstanceId.getInstance().instanceId
                                instanceIdTask.addOnCompleteListener(
                                    TaskExecutors.MAIN_THREAD,
                                    DeviceTokenListener(
                                        this@LoginFragment,
                                        navigationAction,
                                        profile
                                    )
                                )
                            }
                        }
                        Resource.Status.ERROR -> {
                            Log.e(
                                "LoginFragment",
                                "onViewCreated: auth failed - ${it.message.toString()}"
                            )
                        }
                    }
                }
            }
        })

        loginViewModel.errorEvent.observe(
            viewLifecycleOwner,
            Observer { message ->
                if (!message.handled) Toast.makeText(
                    requireContext(),
                    message.take().toString(),
                    Toast.LENGTH_LONG
                ).show()
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RC_SIGN_IN) {
            // getResult throws ApiException when sign-in failed or was cancelled, which routes
            // control to the catch block.
            val googleAuthResult = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                val account: GoogleSignInAccount? = googleAuthResult.getResult(ApiException::class.java)
                // Logged before the token exchange, using the stored user id or a fixed fallback
                // id while none is stored.
                Analytics.login(
                    firebaseAnalytics,
                    // Fallback id while no user is stored yet
                    userSession.userId ?: "4ee94c05-2264-4cd2-8e85-9b643797c1dc",
                    "google"
                )
                // Tied to the view lifecycle, so the token fetch and submission are cancelled if
                // the view is destroyed first.
                viewLifecycleOwner.lifecycleScope.launch {
                    loginViewModel.submitSocialToken(googleOauth2Token(account!!), SocialMediaProvider.GOOGLE)
                }
            } catch (e: ApiException) {
                // Any Google failure resets the state to UNAUTHORIZED. A user cancellation stays
                // silent, and other status codes show a snackbar with the error text.
                loginViewModel.authState.value = AuthState.UNAUTHORIZED
                if (e.statusCode != GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                    val longMessage =
                        getString(R.string.auth_fail_google) + ": " + e.localizedMessage + " "
                    Snackbar.make(
                        requireView().findViewById<FrameLayout>(R.id.container),
                        longMessage,
                        Snackbar.LENGTH_LONG
                    ).show()
                }
            }
            // Returning here keeps Google results away from the Facebook CallbackManager below.
            return
        }
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Runs GoogleOauthTokenCoroutine as the block on the IO dispatcher, so any blocking token
     * request stays off the main thread, and returns the token string.
     */
    private suspend fun googleOauth2Token(account: GoogleSignInAccount): String =
        withContext(Dispatchers.IO, GoogleOauthTokenCoroutine(this, account, null))

    companion object {
        // Request code that onActivityResult treats as a Google sign-in result.
        const val RC_SIGN_IN = 1003
    }
}
