package com.evveno.android.ui.graphs

import android.app.DatePickerDialog
import android.widget.DatePicker

class DateSetListener(
    private val type: Int,
    private val fragment: GraphsFragment
) : DatePickerDialog.OnDateSetListener {

    /**
     * Type 1 sets the start and type 0 sets the end; other values are ignored.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        when (this.type) {
            1 -> {
                val cal = GraphsFragment.dateToCalendar(year, month, dayOfMonth)
                fragment.customStart = cal.timeInMillis
                fragment.updateDateRange()
            }
            0 -> {
                val cal = GraphsFragment.dateToCalendar(year, month, dayOfMonth)
                // The end date is capped at three days ago, so a later pick cannot move past it.
                fragment.customEnd = Math.min(fragment.getLast3DaysMillis(), cal.timeInMillis)
                fragment.updateDateRange()
            }
        }
    }
}
