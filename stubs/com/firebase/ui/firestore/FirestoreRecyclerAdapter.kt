// Stand-in for FirebaseUI's FirestoreRecyclerAdapter (not served here): a RecyclerView adapter kept in step with a Firestore query.
package com.firebase.ui.firestore

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.firestore.DocumentChange
import com.google.firebase.firestore.FirebaseFirestoreException

abstract class FirestoreRecyclerAdapter<T, VH : RecyclerView.ViewHolder>(options: FirestoreRecyclerOptions<T>) : RecyclerView.Adapter<VH>() {

    val snapshots: ObservableSnapshotArray<T> = options.snapshots

    init {
        options.owner?.lifecycle?.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                when (event) {
                    Lifecycle.Event.ON_START -> startListening()
                    Lifecycle.Event.ON_STOP -> stopListening()
                    Lifecycle.Event.ON_DESTROY -> source.lifecycle.removeObserver(this)
                    else -> Unit
                }
            }
        })
    }

    /** Listens to the query: inserts, moves, changes and removals reach the RecyclerView one by one. */
    open fun startListening() {
        snapshots.listen({ change ->
            when (change.type) {
                DocumentChange.Type.ADDED -> notifyItemInserted(change.newIndex)
                DocumentChange.Type.REMOVED -> notifyItemRemoved(change.oldIndex)
                DocumentChange.Type.MODIFIED -> {
                    if (change.oldIndex != change.newIndex) notifyItemMoved(change.oldIndex, change.newIndex)
                    notifyItemChanged(change.newIndex)
                }
            }
        }, { onDataChanged() })
    }

    /** Stops listening and empties the list. */
    open fun stopListening() {
        val had = snapshots.isListening
        snapshots.stop()
        if (had) notifyDataSetChanged()
    }

    /** Called after each snapshot has been applied. */
    open fun onDataChanged() {}

    /** Called when the query fails (the in-memory store never does). */
    open fun onError(e: FirebaseFirestoreException) {}

    open fun getItem(position: Int): T = snapshots[position]

    override fun getItemCount(): Int = if (snapshots.isListening) snapshots.size else 0

    final override fun onBindViewHolder(holder: VH, position: Int) = onBindViewHolder(holder, position, getItem(position))

    protected abstract fun onBindViewHolder(holder: VH, position: Int, model: T)
}
