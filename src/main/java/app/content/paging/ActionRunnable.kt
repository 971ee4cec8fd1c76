/*
 * Runnable wrapper that calls a stored lambda and discards its result.
 */
package app.content.paging

class ActionRunnable(private val action: () -> Any ) : Runnable {
    override fun run() {
        action()
    }
}
