// Stand-in for FirebaseUI's FirestoreRecyclerOptions (not served here): the query, model class and lifecycle owner of an adapter.
package com.firebase.ui.firestore

import androidx.lifecycle.LifecycleOwner
import com.google.firebase.firestore.Query

class FirestoreRecyclerOptions<T> private constructor(val snapshots: ObservableSnapshotArray<T>, val owner: LifecycleOwner?) {

    class Builder<T> {
        private var snapshots: ObservableSnapshotArray<T>? = null
        private var owner: LifecycleOwner? = null

        fun setQuery(query: Query, modelClass: Class<T>): Builder<T> = apply { snapshots = ObservableSnapshotArray(query, modelClass) }

        /** The adapter then listens from ON_START to ON_STOP by itself. */
        fun setLifecycleOwner(owner: LifecycleOwner?): Builder<T> = apply { this.owner = owner }

        fun build(): FirestoreRecyclerOptions<T> =
            FirestoreRecyclerOptions(checkNotNull(snapshots) { "Snapshot array cannot be null. Call setQuery or setSnapshotArray." }, owner)
    }
}
