package app.myprofile

import android.content.DialogInterface

/**
 * Stateless singleton, so one instance can serve every dialog.
 */
object DialogShowListener : DialogInterface.OnShowListener {

    // Nothing to do when the dialog is shown
    override fun onShow(d: DialogInterface) {
    }
}
