package app.ui2

open class ConsumableValue<T>(private val value: T) {
    private var handled = false

    /**
     * Only the first call returns the value; every later call returns null.
     */
    fun take() = if (handled) null else {
        handled = true
        value
    }
}
