/*
 * A function object that shows a long toast with the setup error text over the fragment's
 * activity; requireActivity throws if the fragment has no activity.
 */
package app.comment.ui

import android.widget.Toast
import com.evveno.android.ui.content_details.ContentLoadingFragment
import edson.alvarez.R

class ShowSetupErrorFunction(private val fragment: ContentLoadingFragment) : () -> Unit {

    override fun invoke() {
        Toast.makeText(
            fragment.requireActivity(),
            R.string.error_setup,
            Toast.LENGTH_LONG
        ).show()
    }

}
