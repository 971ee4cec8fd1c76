/*
 * Handles two clicks in a signup row. Id 0 opens the terms-of-use page through ViewUtils using the
 * adapter's context. Id 1 opens a birth-date picker capped at thirteen years before today, and the
 * chosen date goes to the holder's date-set listener.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;

import app.repository.ViewUtils;
import app.signup.adapter.SignupAdapter;
import app.signup.adapter.DatePickerShowListener;

import java.util.Calendar;
import java.util.GregorianCalendar;

import kotlin.jvm.internal.Intrinsics;

public final class TermsDatePickerClickListener implements View.OnClickListener {
    public final int id;
    public final Object owner;

    public TermsDatePickerClickListener(int id, Object owner) {
        this.id = id;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.id) {
            case 0:
                ViewUtils.openUrl(((SignupAdapter.SignupHolder) this.owner).getAdapter().getContext(), "https://legal.example/terms-of-use");
                return;
            case 1:
                SignupAdapter.SignupHolder holder = (SignupAdapter.SignupHolder) this.owner;
                // The dialog opens on 1 January 2000, because Calendar months are zero-based and 0
                // means January.
                DatePickerDialog datePickerDialog = new DatePickerDialog(holder.getAdapter().getContext(), holder.getDateSetListener(), 2000, 0, 1);
                // Latest selectable birth date is thirteen years ago.
                Calendar gregorianCalendar = new GregorianCalendar();
                // Field 1 is Calendar.YEAR, so this moves the current date back exactly thirteen
                // years, keeping the same month and day.
                gregorianCalendar.add(1, -13);
                DatePicker datePicker = datePickerDialog.getDatePicker();
                Intrinsics.checkNotNullExpressionValue(datePicker, "dialogDatePicker.datePicker");
                datePicker.setMaxDate(gregorianCalendar.getTimeInMillis());
                // The show listener is attached before show(), so it is in place when the dialog
                // first appears.
                datePickerDialog.setOnShowListener(new DatePickerShowListener(holder, datePickerDialog));
                datePickerDialog.show();
                return;
            default:
                throw null;
        }
    }
}
