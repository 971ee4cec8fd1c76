/*
 * Runs the startup sequence and routes the user onward. It first observes connectivity and the app
 * model result. Only once the app model loads with data are the auth observers attached and one
 * auth path chosen: exchange a magic-link token from the arguments, refresh the session from a
 * stored refresh token, or mark the state unauthorized. A successful profile result requests a
 * Firebase instance id and hands the profile and a navigation action to DeviceTokenListener.
 * Profile failures and the logout button both set the shared sessionLost flag, and navigation uses
 * options that remove this screen from the back stack.
 */
package com.evveno.android.ui.setup

import android.os.Bundle
import android.util.Log
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import app.ui2.AppPreferences
import app.ui2.BooleanLiveData
import app.repository.hide
import app.repository.show
import com.evveno.android.data.common.Resource
import app.setup.AppModelViewModel
import app.setup.AuthViewModel
import app.setup.DeviceRegistrationViewModel
import app.setup.DeviceTokenListener
import app.setup.NavigateAction
import app.setup.RetryClickListener
import app.setup.SetupAuthObserver
import app.setup.SetupStateObserver
import app.setup.ToSignupFragmentDirections
import app.setup.ToStartMainFragmentDirections
import com.evveno.android.data.api.ConnectivityState
import com.evveno.android.model.Profile
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.iid.FirebaseInstanceId
import com.pixplicity.themeable.views.CAButton
import com.pixplicity.themeable.views.CAImageView
import edson.alvarez.R
import org.koin.android.ext.android.inject
import java.util.Calendar
import java.util.Date

class SetupFragment : Fragment(R.layout.setup_fragment) {

    companion object {
        private const val TAG = "SetupFragment"
        const val DEFAULT_INDEX = 0
    }


    private val setupViewModel: AuthViewModel by viewModels()

    val appModelViewModel: AppModelViewModel by viewModels()
    val deviceRegistrationViewModel: DeviceRegistrationViewModel by viewModels()

    val preferences: AppPreferences by inject()
    /**
     * An injected shared flag; the forced-logout paths below set it to true to report a lost
     * session.
     */
    private val sessionLost: BooleanLiveData by inject()

    /**
     * Popping up to setupFragment inclusively removes this screen from the back stack, so pressing
     * back from signup or main does not return here.
     */
    private val navOptions =  NavOptions.Builder().setPopUpTo(R.id.setupFragment, true).build()

    /**
     * While this is true, a token in the arguments is not exchanged again when the app model emits
     * another success.
     */
    var tokenExchanged: Boolean = false

    private var splashStartTime: Date = Calendar.getInstance().time


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // On disconnection, the offline container and the logo are shown and the logout and retry
        // buttons are hidden.
        appModelViewModel.connectivity.observe(viewLifecycleOwner) {
            if (it == ConnectivityState.Disconnected) {
                requireView().findViewById<LinearLayout>(R.id.container_disconnected).show()
                requireView().findViewById<CAImageView>(R.id.iv_logo).show()
                requireView().findViewById<CAImageView>(R.id.iv_logo).setImageResource(R.drawable.ic_launcher_foreground)
                requireView().findViewById<CAButton>(R.id.bt_logout).hide()
                requireView().findViewById<CAButton>(R.id.bt_retry).hide()
                requireView().findViewById<CAButton>(R.id.bt_retry).setOnClickListener(RetryClickListener(this))
            }
        }

        // A SUCCESS without data is reported as an error with no logout button, and ERROR shows
        // the logout button. Any other status, including LOADING and null, calls showLoading.
        appModelViewModel.appModelResult.observe(viewLifecycleOwner){
            when(it?.status){
                Resource.Status.SUCCESS -> {
                    if(it?.data != null) {
                        // The auth observers are attached only after the app model has loaded.
                        // From then on, SetupStateObserver handles combinedState and
                        // SetupAuthObserver handles errorMessage.
                        setupViewModel.combinedState.observe(viewLifecycleOwner, SetupStateObserver<Any>(this))
                        setupViewModel.errorMessage.observe(viewLifecycleOwner, SetupAuthObserver<Any>(this))
                        arguments?.getString("token") .let { token ->
                            when {
                                // A token takes priority over stored credentials: with a non-blank
                                // token, no refresh is attempted even if a refresh token exists.
                                !token.isNullOrBlank() -> {
                                    //its a magic link login
                                    when(tokenExchanged ){
                                        true -> Log.d("SetupFragment", "Don't re-exchange token: we *just* did that!")
                                        false -> setupViewModel.exchangeToken(token)

                                    }
                                }
                                else -> {
                                    // A null refresh token does not compare equal to true, so a
                                    // null token and a blank token both go to the unauthorized
                                    // branch.
                                    if(setupViewModel.preferences.refreshToken?.isNotBlank() == true){
                                        setupViewModel.refreshSession()
                                        Log.d("SetupViewModel", "checkAuthStatus(): memory NOT null")
                                    } else {
                                        Log.d("SetupViewModel", "checkAuthStatus(): memory token null or blank")
                                        // Setting UNAUTHORIZED directly makes no network call and
                                        // leaves the state observers to react.
                                        setupViewModel.refreshState.value = AuthViewModel.AuthState.UNAUTHORIZED
                                    }
                                }
                            }
                        }
                    }else{
                        hideLoading()
                        showError(getString(R.string.error_empty_response), false)
                    }
                }
                Resource.Status.ERROR -> {
                    showError(it?.message, true)
                    // the stored ids are cleared only when the stored app id is the placeholder
                    if (preferences.appId == "YOUR_APP_ID") {
                        preferences.setAppId(null)
                        preferences.setPushToken(null)
                    }

                }
                else -> {
                    showLoading()
                }
            }
        }


        setupViewModel.profileResult.observe(viewLifecycleOwner) {
            when (it?.status) {
                Resource.Status.SUCCESS -> {
                    // A success that carries a null profile is treated like a failure and forces
                    // logout through sessionLost.
                    it?.data?.run {
                        // true is passed as useAuthFallback, and the NavigateAction is handed over
                        // as the callback that DeviceTokenListener receives.
                        requestPushTokenThen(this, true, NavigateAction(it, this@SetupFragment))
                    } ?: run {
                        Log.w(TAG, "Something went wrong fetching profile. Forcing logout")
                        sessionLost.setFlag(true)
                    }
                }
                Resource.Status.LOADING ->{
                }
                Resource.Status.ERROR ->{
                    sessionLost.setFlag(true)
                    Log.e(TAG, "onActivityCreated: couldn't fetch profile: " + it?.message)
                }
                null -> {
                }
            }
        }


    }
    override fun onDestroyView() {
        super.onDestroyView()
    }


    fun hideLoading() {
        Log.d(TAG, "hideLoading(): ")
        if("YOUR_APP_ID" == "YOUR_SECOND_APP_ID"){
            val now = Calendar.getInstance().time
            Thread.sleep((3000 - ( now.time - splashStartTime.time )).coerceAtLeast(0L))
            requireView().findViewById<CAImageView>(R.id.iv_splash).hide()
        }
    }
    fun showLoading() {
        Log.d(TAG, "showLoading(): ")
        if("YOUR_APP_ID" == "YOUR_SECOND_APP_ID"){
            requireView().findViewById<CAImageView>(R.id.iv_splash).background = ContextCompat.getDrawable(requireContext(), R.drawable.splash_screen)

        }

    }

    /**
     * Calls hideLoading before showing the message. Only the exact text "Token is not valid or not
     * found" selects the magic-link error; any other message, including null, shows the generic
     * setup error.
     */
    fun showError(message: String?, showLogoutButton: Boolean) {
        hideLoading()
        Log.d(TAG, "showError(): $message")
        when(message){
            "Token is not valid or not found" -> Snackbar.make(requireView().findViewById<ScrollView>(R.id.container), R.string.error_magic_link, Snackbar.LENGTH_LONG).show()
            else -> Snackbar.make(requireView().findViewById<ScrollView>(R.id.container), R.string.error_setup, Snackbar.LENGTH_LONG).show()
        }
        // With showLogoutButton set, the offline container is reused with retry hidden and logout
        // shown; tapping logout only raises sessionLost.
        if(showLogoutButton){
            requireView().findViewById<LinearLayout>(R.id.container_disconnected).show()
            requireView().findViewById<CAImageView>(R.id.iv_logo).show()
            requireView().findViewById<CAImageView>(R.id.iv_logo).setImageResource(R.drawable.ic_launcher_foreground)
            requireView().findViewById<CAButton>(R.id.bt_retry).hide()
            requireView().findViewById<CAButton>(R.id.bt_logout).show()
            requireView().findViewById<CAButton>(R.id.bt_logout).setOnClickListener {
                sessionLost.setFlag(true)
            }
        }

    }

    /**
     * Both navigations pass the profile as an argument and use navOptions, so this screen leaves
     * the back stack.
     */
    fun navigateToSignup(profile: Profile) =
        findNavController().navigate(ToSignupFragmentDirections(profile), navOptions)

    fun navigateToStartMain(profile: Profile) =
        findNavController().navigate(ToStartMainFragmentDirections(profile), navOptions)

    /**
     * The Firebase instance id request is asynchronous. The fragment, callback, profile and
     * fallback flag go to DeviceTokenListener, which receives the completed task.
     */
    fun requestPushTokenThen(profile: Profile, useAuthFallback: Boolean, callback: () -> Unit){
        FirebaseInstanceId.getInstance().instanceId
                .addOnCompleteListener (DeviceTokenListener(this, callback, profile, useAuthFallback))
    }

}
