/*
 * Wraps a value that take returns once, and null on every later call.
 */
package app.ui2

open class ConsumableValue<T>(val value: T) {
    var handled = false
        private set

    fun take() = if (handled) null else {
        handled = true
        value
    }
}
