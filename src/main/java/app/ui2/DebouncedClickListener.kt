package app.ui2

import android.view.View

/**
 * A View.OnClickListener wrapper that debounces the delegate listener so that
 * onClick() will not be invoked more than once per 200ms.
 */
internal class DebouncedClickListener(private val delegate: View.OnClickListener) : View.OnClickListener {
    companion object {
        /**
         * Shared by every instance, so a click on any wrapped view blocks clicks on all others for
         * 200 ms.
         */
        private var lastClickTime: Long = 0
    }

    constructor(click: (View) -> Unit) : this(FunctionClickListener(click))

    override fun onClick(view: View) {
        val currentTime = System.currentTimeMillis()
        if (currentTime >= lastClickTime + 200) {
            lastClickTime = currentTime
            delegate.onClick(view)
        }
    }

    internal class FunctionClickListener(val click: (View) -> Unit) : View.OnClickListener {
        override fun onClick(view: View) {
            click(view)
        }
    }
}
