/*
 * Wraps a stored retry closure so an Executor can run it.
 */
package app.likes.paging

class RetryRunnable(private val action: () -> Any) : Runnable {
    override fun run() {
        action()
    }
}
