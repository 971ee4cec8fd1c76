/*
 * Holds a bare empty View built from the context, with no layout.
 */
package app.feed.content.view

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class PlaceholderViewHolder(context: Context) : RecyclerView.ViewHolder(View(context))
