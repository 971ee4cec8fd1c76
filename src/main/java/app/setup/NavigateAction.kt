/*
 * Chooses the next setup screen for a loaded profile. Signup is picked when the profile seems
 * unchanged since creation and the fragment got no "token" argument; otherwise the main start
 * screen is shown.
 */
package app.setup

import app.repository.isPrettyMuchTheSameDate
import com.evveno.android.data.common.Resource
import com.evveno.android.model.Profile
import com.evveno.android.ui.setup.SetupFragment

class NavigateAction(
    private val result: Resource<Profile>,
    private val fragmentRef: SetupFragment
) : () -> Unit {
    override fun invoke() {
        // The result must carry profile data, or the !! throws.
        if (result.data!!.createdAt.isPrettyMuchTheSameDate(
                result.data!!.updatedAt
            ) && fragmentRef.arguments?.getString("token", null) == null) {
            fragmentRef.navigateToSignup(result.data!!)
        } else {
            fragmentRef.navigateToStartMain(result.data!!)
        }
    }

}
