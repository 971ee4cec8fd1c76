package unnamed;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;

import com.evveno.android.ui.graphs.GraphsFragment;

import kotlin.jvm.internal.Intrinsics;

/**
 * Id 0 picks the start date and id 1 the end date; the limits keep start no later than end.
 */
public final class GraphsDatePickerClickListener implements View.OnClickListener {
    public final int id;
    public final Object fragment;

    public GraphsDatePickerClickListener(int i, Object graphsFragment) {
        this.id = i;
        this.fragment = graphsFragment;
    }

    @Override
    public final void onClick(View view) {
        DatePickerDialog createDatePickerDialog;
        switch (this.id) {
            case 0:
                createDatePickerDialog = GraphsFragment.createDatePickerDialog(((GraphsFragment) this.fragment), ((GraphsFragment) this.fragment).customStart, ((GraphsFragment) this.fragment).startDateListener);
                DatePicker datePicker = createDatePickerDialog.getDatePicker();
                Intrinsics.checkNotNullExpressionValue(datePicker, "datePicker");
                // The start date cannot go past the current custom end.
                datePicker.setMaxDate(((GraphsFragment) this.fragment).customEnd);
                createDatePickerDialog.show();
                return;
            case 1:
                createDatePickerDialog = GraphsFragment.createDatePickerDialog(((GraphsFragment) this.fragment), ((GraphsFragment) this.fragment).customEnd, ((GraphsFragment) this.fragment).endDateListener);
                DatePicker datePicker2 = createDatePickerDialog.getDatePicker();
                Intrinsics.checkNotNullExpressionValue(datePicker2, "datePicker");
                // The end date cannot come before the custom start.
                datePicker2.setMinDate(((GraphsFragment) this.fragment).customStart);
                DatePicker datePicker3 = createDatePickerDialog.getDatePicker();
                Intrinsics.checkNotNullExpressionValue(datePicker3, "datePicker");
                // The end is also capped at the fragment's last-three-days limit.
                datePicker3.setMaxDate(((GraphsFragment) this.fragment).getLast3DaysMillis());
                createDatePickerDialog.show();
                return;
            default:
                // Ids other than 0 and 1 throw.
                throw null;
        }
    }
}
