// Stand-in for the Facebook SDK's CallbackManager (a sign-in service, not rebuilt here): routes activity results to the registered callbacks.
package com.facebook

import android.content.Intent

interface CallbackManager {

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean

    object Factory {
        @JvmStatic
        fun create(): CallbackManager = Impl()
    }

    /** One handler per request code; registering again replaces it. */
    class Impl internal constructor() : CallbackManager {
        private val handlers = HashMap<Int, (Int, Intent?) -> Unit>()

        fun registerCallback(requestCode: Int, handler: (resultCode: Int, data: Intent?) -> Unit) {
            handlers[requestCode] = handler
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean =
            handlers[requestCode]?.let { it(resultCode, data); true } ?: false
    }
}
