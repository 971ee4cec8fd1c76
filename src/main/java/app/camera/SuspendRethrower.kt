package app.camera

// Throws the given failure, if there is one.
class SuspendRethrower(private val failure: Throwable?) {
    /**
     * With a null failure this returns Unit and does nothing.
     */
    fun rethrow() : Unit = failure?.let { throw it } ?: Unit
}
