// Stand-in for Cloud Firestore's entry point (not served here): one in-memory document tree per process, listeners on the main Looper.
package com.google.firebase.firestore

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import java.security.SecureRandom
import java.util.Date
import java.util.TreeMap
import java.util.concurrent.CopyOnWriteArrayList

class FirebaseFirestore private constructor() {

    /** Document path ("chats/x/users/u") to its stored fields; stored maps are never changed in place. */
    private val docs = TreeMap<String, Map<String, Any?>>()
    private val watches = CopyOnWriteArrayList<Watch>()
    private val main by lazy { Handler(Looper.getMainLooper()) }
    private var lastWrite = 0L

    fun collection(collectionPath: String): CollectionReference = CollectionReference(this, checkPath(collectionPath, odd = true))

    fun document(documentPath: String): DocumentReference = DocumentReference(this, checkPath(documentPath, odd = false))

    /** Drops every document (here the in-memory tree is all there is); registered listeners see the change. */
    fun clearPersistence(): Task<Void> = commit { docs.clear() }

    internal fun checkPath(path: String, odd: Boolean): String {
        val segments = path.trim('/').split('/')
        require(segments.none { it.isEmpty() } && segments.size % 2 == (if (odd) 1 else 0)) {
            "Invalid ${if (odd) "collection" else "document"} path: $path"
        }
        return segments.joinToString("/")
    }

    internal fun newId(): String = String(CharArray(20) { ID_CHARS[random.nextInt(ID_CHARS.length)] })

    /** Runs [change] on the tree under the lock, then lets every listener compare its result. */
    internal fun commit(change: (Date) -> Unit): Task<Void> {
        val source = TaskCompletionSource<Void>()
        try {
            synchronized(this) {
                // Write times strictly increase, so documents ordered by a server timestamp keep their write order.
                lastWrite = maxOf(System.currentTimeMillis(), lastWrite + 1)
                change(Date(lastWrite))
            }
            // The task is already complete when returned. A real write task completes later, once
            // the server acknowledges the write.
            source.setResult(null)
            watches.forEach { it.check() }
        } catch (e: FirebaseFirestoreException) {
            source.setException(e)
        }
        return source.task
    }

    /** Reads and writes one document inside [commit]. */
    internal fun writeDoc(path: String, change: (Map<String, Any?>?, Date) -> Map<String, Any?>?): Task<Void> = commit { now ->
        val next = change(docs[path], now)
        if (next == null) docs.remove(path) else docs[path] = next
    }

    internal fun readDoc(path: String): Map<String, Any?>? = synchronized(this) { docs[path] }

    /** The documents directly in the collection at [collectionPath], in path order. */
    internal fun readCollection(collectionPath: String): List<Pair<String, Map<String, Any?>>> = synchronized(this) {
        val prefix = "$collectionPath/"
        docs.subMap(prefix, "${collectionPath}0").entries
            .filter { it.key.indexOf('/', prefix.length) < 0 }
            .map { it.key to it.value }
    }

    /** Registers a listener whose state is [read]; [fire] gets the previous and current state on the main thread. */
    @Suppress("UNCHECKED_CAST")
    internal fun <S> watch(read: () -> S, fire: (S?, S) -> Unit): ListenerRegistration {
        val w = Watch(read) { prev, now -> fire(prev as S?, now as S) }
        watches.add(w)
        w.check()
        return ListenerRegistration { w.removed = true; watches.remove(w) }
    }

    private inner class Watch(private val read: () -> Any?, private val fire: (Any?, Any?) -> Unit) {
        @Volatile var removed = false
        private var delivered = false
        private var last: Any? = null

        fun check() {
            synchronized(this@FirebaseFirestore) {
                val now = read()
                if (delivered && now == last) return
                val prev = if (delivered) last else null
                delivered = true
                last = now
                main.post { if (!removed) fire(prev, now) }
            }
        }
    }

    companion object {
        private const val ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
        private val random = SecureRandom()
        private val instance = FirebaseFirestore()

        @JvmStatic
        fun getInstance(): FirebaseFirestore = instance
    }
}
