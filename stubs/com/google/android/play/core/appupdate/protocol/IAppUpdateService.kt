// Stand-in for the Play store's in-app update service (not available here): it offers no update unless a test's own
// call offers one (offerUpdateForTest); an offered version above the installed one is available, with the store's
// update screens for it (flexible: non-blocking, immediate: blocking) as pending intents.
package com.google.android.play.core.appupdate.protocol

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object IAppUpdateService {
    internal const val UPDATE_AVAILABILITY = "update.availability"
    internal const val NONBLOCKING_INTENT = "nonblocking.intent"
    internal const val BLOCKING_INTENT = "blocking.intent"
    internal const val FLEXIBLE = 0
    private const val IMMEDIATE = 1
    private const val UPDATE_NOT_AVAILABLE = 1
    private const val UPDATE_AVAILABLE = 2

    internal val executor: ExecutorService = Executors.newSingleThreadExecutor()

    @Volatile
    private var offeredVersionCode: Int? = null

    /** The version the store offers from now on (null: none). */
    fun offerUpdateForTest(versionCode: Int?) {
        offeredVersionCode = versionCode
    }

    fun requestUpdateInfo(context: Context, packageName: String): Bundle {
        @Suppress("DEPRECATION")
        val installed = context.packageManager.getPackageInfo(packageName, 0).versionCode
        val offered = offeredVersionCode
        if (offered == null || offered <= installed) return Bundle().apply { putInt(UPDATE_AVAILABILITY, UPDATE_NOT_AVAILABLE) }
        return Bundle().apply {
            putInt(UPDATE_AVAILABILITY, UPDATE_AVAILABLE)
            putParcelable(NONBLOCKING_INTENT, updateScreen(context, packageName, FLEXIBLE))
            putParcelable(BLOCKING_INTENT, updateScreen(context, packageName, IMMEDIATE))
        }
    }

    /** The store's page of the app, asked to run the update of [type]. */
    private fun updateScreen(context: Context, packageName: String, type: Int): PendingIntent =
        PendingIntent.getActivity(context, type,
            Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")).setPackage("com.android.vending").putExtra("update.type", type),
            PendingIntent.FLAG_IMMUTABLE)
}
