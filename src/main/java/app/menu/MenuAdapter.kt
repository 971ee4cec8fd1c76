/*
 * Binds menu options to RecyclerView rows. Each row shows the option's title in upper case and
 * loads its image with Glide when the row has a background view. Clicks are reported through the
 * given callback. The row layout is chosen once from itemLayout for all rows.
 */
package app.menu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evveno.android.model.MenuLayout
import com.evveno.android.model.MenuOption
import edson.alvarez.R
import java.util.Locale

class MenuAdapter(
    private val options: List<MenuOption>,
    private val onItemClickListener: (MenuOption) -> Unit,
    private val itemLayout: MenuLayout
) : RecyclerView.Adapter<MenuAdapter.MenuViewHolder>() {

    override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
        val option = options[position]
        // Upper-casing uses the device's default locale, so the result can differ with the
        // language setting.
        holder.title.text = option.title.toUpperCase(Locale.getDefault())
        // findViewById returns null when the inflated layout lacks iv_bg, and in that case the
        // image load is skipped.
        if (holder.background != null) {
            Glide.with(holder.itemView).load(option.imageUrl).into(holder.background)
        }
        // A new listener is set on every bind, so a recycled row reports the option at its current
        // position.
        holder.itemView.setOnClickListener(MenuOptionClickListener(onItemClickListener, option))
    }

    override fun getItemCount() = options.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
        val layoutResId = if (itemLayout == MenuLayout.VERTICAL) R.layout.li_menu_item_wide else R.layout.li_menu_item_tall
        return MenuViewHolder(
            LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)
        )
    }

    class MenuViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val background: ImageView? = itemView.findViewById(R.id.iv_bg)
        val title: TextView = itemView.findViewById(R.id.tv_title)
    }
}
