/*
 * Lists a percentage stat as rows, one per entry, each showing a formatted value and its label.
 * The item count comes from stats.size, and each row reads the value and label at the same
 * position.
 */
package app.graphs.stats

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evveno.android.model.stats.CombinedPercentageStat
import com.pixplicity.themeable.views.CATextView
import edson.alvarez.R

class StatsPercentageAdapter(val stats: CombinedPercentageStat) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.li_stat_data, parent, false)
        return PercentageViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val h = holder as PercentageViewHolder
        // The values and labels lists must both be at least as long as size, because both are read
        // at the same index; each value is turned into a float for the percentage format string.
        val value = stats.values[position].toFloat()
        val label = stats.labels[position]
        h.tvNumber.text = h.tvNumber.context.getString(R.string.stats_percentage, value)
        h.tvLabel.text = label
    }

    override fun getItemCount(): Int = stats.size

    /**
     * The holder looks up the two text views once, and every later bind reuses them.
     */
    class PercentageViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val tvNumber = view.findViewById<CATextView>(R.id.tv_value)
        val tvLabel = view.findViewById<CATextView>(R.id.tv_label)

    }

}
