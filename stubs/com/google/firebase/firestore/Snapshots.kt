// Stand-in for Firestore's snapshots, changes and listener registration (not served here): views of the in-memory tree at one moment.
package com.google.firebase.firestore

class DocumentSnapshot internal constructor(val reference: DocumentReference, private val fields: Map<String, Any?>?) {

    val id: String get() = reference.id

    /** A copy of the fields, or null when the document does not exist. Timestamps are java.util.Date. */
    val data: Map<String, Any?>? get() = fields?.let { Mapper.copy(it) as Map<String, Any?> }

    fun exists(): Boolean = fields != null

    /** The value at a dotted field path, or null. */
    fun get(field: String): Any? = fields?.let { Mapper.copy(Mapper.at(it, field)) }

    fun getString(field: String): String? = get(field) as String?

    /** The document mapped onto [valueType] (no-argument constructor; setters or fields named like the keys). */
    fun <T> toObject(valueType: Class<T>): T? = fields?.let { Mapper.toObject(it, valueType) }

    override fun equals(other: Any?) = other is DocumentSnapshot && other.reference == reference && other.fields == fields

    override fun hashCode() = reference.hashCode() * 31 + (fields?.hashCode() ?: 0)
}

class QuerySnapshot internal constructor(
    val query: Query,
    results: List<Pair<String, Map<String, Any?>>>,
    previous: List<Pair<String, Map<String, Any?>>>?
) : Iterable<DocumentSnapshot> {

    val documents: List<DocumentSnapshot> =
        results.map { DocumentSnapshot(DocumentReference(query.firestore, it.first), it.second) }

    /** What changed since the listener's previous snapshot (all ADDED for the first), applied in order. */
    val documentChanges: List<DocumentChange> = changes(previous.orEmpty(), results)

    val isEmpty: Boolean get() = documents.isEmpty()

    fun size(): Int = documents.size

    override fun iterator(): Iterator<DocumentSnapshot> = documents.iterator()

    private fun changes(old: List<Pair<String, Map<String, Any?>>>, new: List<Pair<String, Map<String, Any?>>>): List<DocumentChange> {
        val out = ArrayList<DocumentChange>()
        val newPaths = new.map { it.first }.toSet()
        val current = old.toMutableList()
        for (doc in old.filter { it.first !in newPaths }) {
            val at = current.indexOf(doc)
            current.removeAt(at)
            out += DocumentChange(DocumentChange.Type.REMOVED, snapshot(doc), at, -1)
        }
        new.forEachIndexed { i, doc ->
            val at = current.indexOfFirst { it.first == doc.first }
            if (at < 0) {
                current.add(i, doc)
                out += DocumentChange(DocumentChange.Type.ADDED, snapshot(doc), -1, i)
            } else if (at != i || current[at].second != doc.second) {
                current.removeAt(at)
                current.add(i, doc)
                out += DocumentChange(DocumentChange.Type.MODIFIED, snapshot(doc), at, i)
            }
        }
        return out
    }

    private fun snapshot(doc: Pair<String, Map<String, Any?>>) = DocumentSnapshot(DocumentReference(query.firestore, doc.first), doc.second)
}

class DocumentChange internal constructor(val type: Type, val document: DocumentSnapshot, val oldIndex: Int, val newIndex: Int) {
    enum class Type { ADDED, MODIFIED, REMOVED }
}

fun interface ListenerRegistration {
    fun remove()
}
