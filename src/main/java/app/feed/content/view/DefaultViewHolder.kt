/*
 * Content link holder with no additions that passes the compact flag straight through.
 */
package app.feed.content.view

import android.view.View

internal class DefaultViewHolder(itemView: View, compact: Boolean) : ContentLinkHolder(itemView, compact)
