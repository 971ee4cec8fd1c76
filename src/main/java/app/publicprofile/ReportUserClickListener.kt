/*
 * Opens an email composer to report the given profile, filling the subject with its id and the
 * body with its username and id.
 */
package app.publicprofile

import android.content.Intent
import android.net.Uri
import android.view.View
import com.evveno.android.model.Profile
import com.evveno.android.ui.profile_public.PublicProfileFragment

class ReportUserClickListener (val fragment : PublicProfileFragment, val profile: Profile) : View.OnClickListener {

    override fun onClick(v: View) {
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.data = Uri.parse("mailto:info@app.example") // only email apps should handle this
        intent.putExtra(Intent.EXTRA_SUBJECT, "Reporting user ${profile.id}")
        intent.putExtra(Intent.EXTRA_TEXT, "Reporting user '${profile.username}' with id '${profile.id}'.")
        // startActivity is called on the fragment, so the listener needs a fragment that is
        // attached when the click happens.
        fragment.startActivity(intent)
    }
}
