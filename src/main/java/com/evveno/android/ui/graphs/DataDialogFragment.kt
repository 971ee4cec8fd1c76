/*
 * Shows a CombinedPercentageStat in a dialog with a title and a dismiss button. showDataDialog
 * replaces any dialog already under the data_dialog tag and passes the stat and title through the
 * fragment arguments. onCreateView reads them back to fill the list and the title.
 */
package com.evveno.android.ui.graphs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.graphs.stats.StatsPercentageAdapter
import com.evveno.android.model.stats.CombinedPercentageStat
import com.pixplicity.themeable.views.CAButton
import com.pixplicity.themeable.views.CATextView
import edson.alvarez.R

class DataDialogFragment : DialogFragment() {

    companion object {
        fun showDataDialog(
            fragmentManager: FragmentManager,
            title: String?,
            data: CombinedPercentageStat
        ) {
            // Removing the existing tagged fragment in the same transaction means at most one of
            // these dialogs is shown; addToBackStack lets Back pop the dialog.
            val ft = fragmentManager.beginTransaction()
            val prev =
                fragmentManager.findFragmentByTag("data_dialog")
            if (prev != null) {
                ft.remove(prev)
            }
            ft.addToBackStack(null)

            val dialogFragment =
                DataDialogFragment()
            val arguments =
                Bundle()
            // The stat is stored as a Parcelable in the arguments, which the fragment keeps when
            // it is recreated.
            arguments.putParcelable("data", data)
            arguments.putString("title", title)
            dialogFragment.arguments = arguments
            // Create and show the dialog
            dialogFragment.show(ft, "data_dialog")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root =
            inflater.inflate(
                R.layout.fragment_graph_dialog,
                container,
                    false
            ) as ViewGroup
        val rvData = root.findViewById<RecyclerView>(R.id.rv_data)

        // arguments!! throws if the fragment was created without arguments; a missing stat leaves
        // the list without an adapter, so it shows nothing.
        val stat = arguments!!.getParcelable<CombinedPercentageStat>("data")
        if (stat != null)
            rvData.adapter = StatsPercentageAdapter(stat)


        root.findViewById<CAButton>(R.id.bt_dismiss)
            .setOnClickListener { dialog?.dismiss() }

        // A missing title is shown as an empty string.
        val title = arguments?.getString("title") ?: ""

        root.findViewById<CATextView>(R.id.tv_title).text = title

        return root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.setCancelable(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
