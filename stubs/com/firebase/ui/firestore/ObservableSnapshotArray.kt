// Stand-in for FirebaseUI's ObservableSnapshotArray (not served here): the live result of a Firestore query, as models and snapshots.
package com.firebase.ui.firestore

import com.google.firebase.firestore.DocumentChange
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot

class ObservableSnapshotArray<T> internal constructor(private val query: Query, private val modelClass: Class<T>) : AbstractList<T>() {

    private val snapshots = ArrayList<DocumentSnapshot>()
    private val models = ArrayList<T?>()
    private var registration: ListenerRegistration? = null

    override val size: Int get() = snapshots.size

    /** The model at [index], mapped from its snapshot once per change. */
    override fun get(index: Int): T {
        if (models[index] == null) models[index] = snapshots[index].toObject(modelClass)
        @Suppress("UNCHECKED_CAST")
        return models[index] as T
    }

    fun getSnapshot(index: Int): DocumentSnapshot = snapshots[index]

    internal val isListening: Boolean get() = registration != null

    /** Starts listening; [onChange] gets each change after it is applied, [onSnapshot] each whole snapshot after its changes. */
    internal fun listen(onChange: (DocumentChange) -> Unit, onSnapshot: (QuerySnapshot) -> Unit) {
        if (registration != null) return
        registration = query.addSnapshotListener { value, _ ->
            if (value == null) return@addSnapshotListener
            for (change in value.documentChanges) {
                if (change.oldIndex >= 0) { snapshots.removeAt(change.oldIndex); models.removeAt(change.oldIndex) }
                if (change.newIndex >= 0) { snapshots.add(change.newIndex, change.document); models.add(change.newIndex, null) }
                onChange(change)
            }
            onSnapshot(value)
        }
    }

    internal fun stop() {
        registration?.remove()
        registration = null
        snapshots.clear()
        models.clear()
    }
}
