/*
 * Holds progress, retry and error views for a list item. Each click on the retry button runs the
 * retryAction passed in at construction.
 */
package app.feed.content.view

import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import edson.alvarez.R

internal class RetryViewHolder(itemView: View, val retryAction: () -> Unit) : RecyclerView.ViewHolder(itemView) {
    val progressBar = itemView.findViewById<ProgressBar>(R.id.progress_bar)
    val retryButton = itemView.findViewById<Button>(R.id.retry_button).also {
        it.setOnClickListener { retryAction() }
    }
    val errorText = itemView.findViewById<TextView>(R.id.error_msg)
}
