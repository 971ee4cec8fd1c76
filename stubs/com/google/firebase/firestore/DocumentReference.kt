// Stand-in for Firestore's DocumentReference (not served here): reads and writes one document of the in-memory tree.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class DocumentReference internal constructor(val firestore: FirebaseFirestore, val path: String) {

    val id: String get() = path.substringAfterLast('/')

    val parent: CollectionReference get() = CollectionReference(firestore, path.substringBeforeLast('/'))

    fun collection(collectionPath: String): CollectionReference =
        CollectionReference(firestore, firestore.checkPath("$path/$collectionPath", odd = true))

    /** Replaces the document with [data] (a map or an object whose bean properties become fields). */
    fun set(data: Any): Task<Void> = set(data, SetOptions.OVERWRITE)

    /** With [SetOptions.merge], only the given fields change, nested maps included; the document is made if missing. */
    fun set(data: Any, options: SetOptions): Task<Void> {
        val fields = Mapper.fields(data)
        return firestore.writeDoc(path) { old, now ->
            val base = if (options.merge && old != null) LinkedHashMap(old) else LinkedHashMap()
            fields.forEach { (k, v) -> Mapper.put(base, k, v, options.merge, now) }
            base
        }
    }

    /** Sets the fields at the given dotted paths; fails with NOT_FOUND when the document does not exist. */
    fun update(field: String, value: Any?, vararg moreFieldsAndValues: Any?): Task<Void> {
        require(moreFieldsAndValues.size % 2 == 0) { "Fields and values must come in pairs" }
        val updates = LinkedHashMap<String, Any?>().apply {
            put(field, value)
            for (i in moreFieldsAndValues.indices step 2) put(moreFieldsAndValues[i] as String, moreFieldsAndValues[i + 1])
        }
        return update(updates)
    }

    fun update(data: Map<String, Any?>): Task<Void> {
        val updates = data.mapValues { Mapper.serialize(it.value) }
        return firestore.writeDoc(path) { old, now ->
            if (old == null) throw FirebaseFirestoreException("No document to update: $path", FirebaseFirestoreException.Code.NOT_FOUND)
            LinkedHashMap(old).also { doc -> updates.forEach { (k, v) -> Mapper.putPath(doc, k.split('.'), v, now) } }
        }
    }

    fun delete(): Task<Void> = firestore.writeDoc(path) { _, _ -> null }

    /**
     * Completes at once from the in-memory tree, where Firestore's get waits on the server or
     * cache.
     */
    fun get(): Task<DocumentSnapshot> = Tasks.forResult(DocumentSnapshot(this, firestore.readDoc(path)))

    fun addSnapshotListener(listener: EventListener<DocumentSnapshot>): ListenerRegistration =
        firestore.watch({ firestore.readDoc(path) }) { _, data -> listener.onEvent(DocumentSnapshot(this, data), null) }

    override fun equals(other: Any?) = other is DocumentReference && other.path == path && other.firestore === firestore

    override fun hashCode() = path.hashCode()
}
