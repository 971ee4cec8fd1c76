// Stand-in for Play Billing's internal BillingHelper (not served here): logging and reading the service's answer bundles.
package com.android.billingclient.util

import android.os.Bundle
import android.util.Log

object BillingHelper {
    @JvmStatic
    fun logVerbose(tag: String, msg: String) {
        Log.v(tag, msg)
    }

    @JvmStatic
    fun logWarn(tag: String, msg: String) {
        Log.w(tag, msg)
    }

    /** The bundle's RESPONSE_CODE (an Int or a Long), 6 (ERROR) if it has another type. */
    @JvmStatic
    fun getResponseCodeFromBundle(bundle: Bundle?, tag: String): Int = when (val code = bundle?.get("RESPONSE_CODE")) {
        null -> 0.also { logVerbose(tag, "getResponseCodeFromBundle() got null response code, assuming OK") }
        is Int -> code
        is Long -> code.toInt()
        else -> 6.also { logWarn(tag, "Unexpected type for bundle response code: ${code.javaClass.name}") }
    }

    @JvmStatic
    fun getDebugMessageFromBundle(bundle: Bundle?, tag: String): String =
        bundle?.getString("DEBUG_MESSAGE") ?: "".also { logVerbose(tag, "getDebugMessageFromBundle() got no debug message") }
}
