// Stand-in for Firestore's Query and CollectionReference (not served here): filters and orders one collection of the in-memory tree.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

open class Query internal constructor(
    val firestore: FirebaseFirestore,
    internal val collectionPath: String,
    private val filters: List<(Map<String, Any?>) -> Boolean> = emptyList(),
    private val orders: List<Pair<String, Direction>> = emptyList(),
    private val limit: Long = Long.MAX_VALUE
) {
    enum class Direction { ASCENDING, DESCENDING }

    /** Documents whose [field] equals one of [values] (arrays compare element by element, in order). */
    fun whereIn(field: String, values: List<Any?>): Query {
        // Firestore rejects an empty list for an 'in' filter and caps its size. This stub accepts
        // any list, and an empty one matches nothing.
        val wanted = values.map { Mapper.serialize(it) }
        return copy(filter = { doc -> Mapper.has(doc, field) && wanted.any { Mapper.same(it, Mapper.at(doc, field)) } })
    }

    /** Documents whose array [field] holds [value]. */
    fun whereArrayContains(field: String, value: Any): Query {
        val wanted = Mapper.serialize(value)
        return copy(filter = { doc -> (Mapper.at(doc, field) as? List<*>)?.any { Mapper.same(it, wanted) } == true })
    }

    /** Orders by [field]; as in Firestore, documents without the field are left out. */
    @JvmOverloads
    fun orderBy(field: String, direction: Direction = Direction.ASCENDING): Query =
        copy(filter = { Mapper.has(it, field) }, order = field to direction)

    fun limit(limit: Long): Query {
        require(limit > 0) { "Invalid Query. Query limit ($limit) is invalid. Limit must be positive." }
        return Query(firestore, collectionPath, filters, orders, limit)
    }

    fun get(): Task<QuerySnapshot> = Tasks.forResult(QuerySnapshot(this, run(), null))

    fun addSnapshotListener(listener: EventListener<QuerySnapshot>): ListenerRegistration =
        firestore.watch({ run() }) { prev, now -> listener.onEvent(QuerySnapshot(this, now, prev), null) }

    private fun copy(filter: ((Map<String, Any?>) -> Boolean)? = null, order: Pair<String, Direction>? = null) =
        Query(firestore, collectionPath, filters + listOfNotNull(filter), orders + listOfNotNull(order), limit)

    /** The matching documents as (path, fields), ordered by the orderBy fields, then by document id. */
    internal fun run(): List<Pair<String, Map<String, Any?>>> {
        val tieBreak = orders.lastOrNull()?.second ?: Direction.ASCENDING
        val comparator = Comparator<Pair<String, Map<String, Any?>>> { a, b ->
            for ((field, direction) in orders) {
                val c = Mapper.compare(Mapper.at(a.second, field), Mapper.at(b.second, field))
                if (c != 0) return@Comparator if (direction == Direction.ASCENDING) c else -c
            }
            val c = a.first.compareTo(b.first)
            if (tieBreak == Direction.ASCENDING) c else -c
        }
        return firestore.readCollection(collectionPath)
            .filter { doc -> filters.all { it(doc.second) } }
            .sortedWith(comparator)
            .take(minOf(limit, Int.MAX_VALUE.toLong()).toInt())
    }
}

class CollectionReference internal constructor(firestore: FirebaseFirestore, val path: String) : Query(firestore, path) {

    val id: String get() = path.substringAfterLast('/')

    /** A reference with a new random id. */
    fun document(): DocumentReference = DocumentReference(firestore, "$path/${firestore.newId()}")

    fun document(documentPath: String): DocumentReference =
        DocumentReference(firestore, firestore.checkPath("$path/$documentPath", odd = false))

    /** Writes [data] as a new document with a random id. */
    fun add(data: Any): Task<DocumentReference> {
        val ref = document()
        val written = ref.set(data)
        return if (written.isSuccessful) Tasks.forResult(ref) else Tasks.forException(written.exception!!)
    }
}
