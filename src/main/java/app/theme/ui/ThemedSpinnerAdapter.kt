package app.theme.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.annotation.LayoutRes
import app.theme.ThemeConfiguration
import app.theme.ThemeManager

/**
 * Spinner rows (the layout is a TextView) in the theme font and text colour of [configuration],
 * which CASpinner sets; with no configuration the rows keep the layout's look.
 */
class ThemedSpinnerAdapter(
    context: Context,
    @LayoutRes layout: Int,
    items: Array<String>,
    var configuration: ThemeConfiguration?
) : ArrayAdapter<String>(context, layout, items) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        themed(super.getView(position, convertView, parent))

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        themed(super.getDropDownView(position, convertView, parent))

    private fun themed(view: View): View {
        // A local copy keeps one configuration for the whole row even if the var is changed
        // meanwhile.
        val configuration = configuration ?: return view
        val manager = ThemeManager.getInstance()
        (view as? TextView)?.run {
            manager.getTypeface(configuration)?.let { typeface = it }
            manager.getTextColor(configuration)?.let { setTextColor(it) }
        }
        return view
    }
}
