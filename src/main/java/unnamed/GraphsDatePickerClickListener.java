/*
 * Opens a date picker for the start or the end of the graphs screen's custom range. Id 0 opens the
 * start picker, capped at the current end. Id 1 opens the end picker, bounded below by the current
 * start and above by getLast3DaysMillis(). The fragment builds the dialog, owns the date-set
 * listeners and holds customStart and customEnd as epoch milliseconds, the unit DatePicker bounds
 * use.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;

import com.evveno.android.ui.graphs.GraphsFragment;

import kotlin.jvm.internal.Intrinsics;

public final class GraphsDatePickerClickListener implements View.OnClickListener {
    public final int id;
    public final Object fragment;

    public GraphsDatePickerClickListener(int id, Object fragment) {
        this.id = id;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        DatePickerDialog dialog;
        switch (this.id) {
            case 0:
                // Bounds are read from the fragment at click time, so each opening reflects the
                // latest chosen start and end.
                dialog = GraphsFragment.createDatePickerDialog(((GraphsFragment) this.fragment), ((GraphsFragment) this.fragment).customStart, ((GraphsFragment) this.fragment).startDateListener);
                DatePicker startDatePicker = dialog.getDatePicker();
                Intrinsics.checkNotNullExpressionValue(startDatePicker, "datePicker");
                // The start cannot be set later than the currently chosen end.
                startDatePicker.setMaxDate(((GraphsFragment) this.fragment).customEnd);
                dialog.show();
                return;
            case 1:
                dialog = GraphsFragment.createDatePickerDialog(((GraphsFragment) this.fragment), ((GraphsFragment) this.fragment).customEnd, ((GraphsFragment) this.fragment).endDateListener);
                DatePicker endDatePicker = dialog.getDatePicker();
                Intrinsics.checkNotNullExpressionValue(endDatePicker, "datePicker");
                // The end cannot be set earlier than the currently chosen start.
                endDatePicker.setMinDate(((GraphsFragment) this.fragment).customStart);
                DatePicker endDatePickerForMax = dialog.getDatePicker();
                Intrinsics.checkNotNullExpressionValue(endDatePickerForMax, "datePicker");
                // The upper limit for the end comes from the fragment's getLast3DaysMillis(), not
                // from customEnd.
                endDatePickerForMax.setMaxDate(((GraphsFragment) this.fragment).getLast3DaysMillis());
                dialog.show();
                return;
            default:
                throw null;
        }
    }
}
