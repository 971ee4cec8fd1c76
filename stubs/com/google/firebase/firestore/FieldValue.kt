// Stand-in for Firestore's FieldValue, SetOptions and FirebaseFirestoreException (not served here).
package com.google.firebase.firestore

import java.util.Date

/** A value worked out at write time, against what the field held before. */
abstract class FieldValue internal constructor() {

    internal abstract fun resolve(existing: Any?, now: Date): Any?

    private object ServerTimestampValue : FieldValue() {
        // This resolves at once to the local clock. By default, real Firestore reads a pending
        // server timestamp as null until the server confirms the write.
        override fun resolve(existing: Any?, now: Date) = now
    }

    private class ArrayUnionValue(val elements: List<Any?>) : FieldValue() {
        override fun resolve(existing: Any?, now: Date): List<Any?> =
            (existing as? List<*>).orEmpty().toMutableList().also { list ->
                elements.forEach { e -> if (list.none { Mapper.same(it, e) }) list += Mapper.freeze(e, now) }
            }
    }

    companion object {
        @JvmStatic
        fun serverTimestamp(): FieldValue = ServerTimestampValue

        /** Adds the elements not already in the array field (the field becomes an array if it was not one). */
        @JvmStatic
        fun arrayUnion(vararg elements: Any?): FieldValue = ArrayUnionValue(elements.map { Mapper.serialize(it) })
    }
}

class SetOptions private constructor(internal val merge: Boolean) {
    companion object {
        internal val OVERWRITE = SetOptions(false)
        private val MERGE = SetOptions(true)

        @JvmStatic
        fun merge(): SetOptions = MERGE
    }
}

class FirebaseFirestoreException(message: String, val code: Code) : Exception(message) {
    enum class Code {
        OK, CANCELLED, UNKNOWN, INVALID_ARGUMENT, DEADLINE_EXCEEDED, NOT_FOUND, ALREADY_EXISTS, PERMISSION_DENIED,
        RESOURCE_EXHAUSTED, FAILED_PRECONDITION, ABORTED, OUT_OF_RANGE, UNIMPLEMENTED, INTERNAL, UNAVAILABLE, DATA_LOSS, UNAUTHENTICATED
    }
}
