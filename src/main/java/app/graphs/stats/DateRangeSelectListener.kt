/*
 * Reacts to a date-range spinner choice by resetting the user and content toggles to their
 * defaults. It then either shows the custom-range inputs or refreshes the fragment for a preset
 * range.
 */
package app.graphs.stats

import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import com.evveno.android.ui.graphs.GraphsFragment
import com.pixplicity.themeable.views.CASpinner
import com.pixplicity.themeable.views.CAToggleButton
import app.repository.ViewUtils
import edson.alvarez.R

class DateRangeSelectListener(private val fragment: GraphsFragment) :
    AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

        // On every selection, including a repeat of the same entry, the toggles are reset so that
        // free users and likes are on and every other toggle is off.
        fragment.requireView().findViewById<CAToggleButton>(R.id.bt_toggle_users_free).isChecked =
            true;

        fragment.requireView().findViewById<CAToggleButton>(R.id.bt_toggle_users_paid).isChecked =
            false;

        fragment.requireView().findViewById<CAToggleButton>(R.id.bt_toggle_users_all).isChecked =
            false;

        fragment.requireView().findViewById<CAToggleButton>(R.id.bt_toggle_content_like).isChecked =
            true;

        fragment.requireView().findViewById<CAToggleButton>(R.id.bt_toggle_content_comment).isChecked =
            false;

        fragment.requireView().findViewById<CAToggleButton>(R.id.bt_toggle_content_share).isChecked =
            false;

        // The last spinner entry is the custom date range
        if (position == (fragment.requireView().findViewById<CASpinner>(R.id.sp_daterange)).adapter.count - 1) {
            // For the custom entry, updateDateRange is not called here, so the fragment keeps its
            // previous data until the custom range is handled.
            ViewUtils.show(
                fragment.requireView().findViewById<LinearLayout>(R.id.container_custom)
            )
        } else {
            ViewUtils.hide(
                fragment.requireView().findViewById<LinearLayout>(R.id.container_custom)
            )
            fragment.updateDateRange()
        }
    }

    /**
     * When nothing is selected, the toggles and the range stay as they are.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {}

}
