/*
 * Recolours the dialog's positive and negative buttons with the highlight colour when it is shown.
 * The safe calls cover a button that getButton doesn't return.
 */
package app.signup.adapter

import android.app.DatePickerDialog
import android.content.DialogInterface
import app.signup.adapter.SignupAdapter.SignupHolder
import com.evveno.android.model.appmodel.ColorBuilder
import com.pixplicity.themeable.ColorType

/** Gives the birth date picker's buttons the theme's highlight colour once it shows. */
class DatePickerShowListener(val holder: SignupHolder, private val dialog: DatePickerDialog) : DialogInterface.OnShowListener {
    override fun onShow(d: DialogInterface) {
        val color = ColorBuilder.getColor(ColorType.HIGHLIGHT)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)?.setTextColor(color)
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE)?.setTextColor(color)
    }
}
