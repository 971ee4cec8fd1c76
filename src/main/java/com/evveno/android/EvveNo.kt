package com.evveno.android

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.emoji.bundled.BundledEmojiCompatConfig
import androidx.emoji.text.EmojiCompat
import androidx.multidex.MultiDexApplication
import app.core.main.data.AppContextHolder
import app.core.main.data.ModelStore
import app.core.main.data.Preferences
import app.core.main.data.Repository
import app.core.main.data.remote.NetworkClient
import app.core.main.service.LazyService
import app.core.main.view.factory.ViewDelegate
import app.core.main.view.factory.ViewFactory
import com.evveno.android.data.api.ConnectivityLiveData
import com.evveno.android.data.api.ConnectivityMonitor
import com.facebook.FacebookSdk
import com.jakewharton.threetenabp.AndroidThreeTen
import edson.alvarez.R
import net.gotev.uploadservice.UploadServiceConfig
import okhttp3.Cache
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Registers the Koin bindings, then runs one-time setup in onCreate; it must be named as the
 * application class for onCreate to run before any component.
 */
@Suppress("unused")
class EvveNo : MultiDexApplication() {

    private val modules : Module = module {

        single { ViewFactory() }
        single { ModelStore() }
        single { Repository() }
        single { ViewDelegate() }
        // Long.MAX_VALUE sets no practical size limit, so this HTTP cache is never trimmed for
        // size.
        single { Cache(cacheDir, Long.MAX_VALUE) }
        single { ConnectivityLiveData() }
        single { ConnectivityMonitor(this@EvveNo) }
        single { LazyService() }
        single { Preferences(this@EvveNo) }
        single { AppContextHolder(this@EvveNo) }
        // A factory binding, so every injection builds a new NetworkClient, unlike the singles
        // above.
        factory { NetworkClient(this@EvveNo) }
    }

    override fun onCreate() {
        super.onCreate()

        // Initializes the ThreeTen time-zone data before Koin starts, so anything built at startup
        // can already use it.
        AndroidThreeTen.init(this)

        // Injection works only after this block, so nothing resolved through Koin may run earlier
        // in onCreate.
        startKoin {
            androidContext(this@EvveNo)
            modules(modules)
        }

        EmojiCompat.init(BundledEmojiCompatConfig(applicationContext).setReplaceAll(true))

        FacebookSdk.setAutoLogAppEventsEnabled(false)

        // Notification channels exist only from API 26 (O); on older releases the call would fail,
        // so it is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // The same channel id is passed to the upload service below; the two must match or its
            // notifications have no channel.
            val channel = NotificationChannel(
                    getString(R.string.notification_channel_id),
                    getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_LOW
            )

            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }

        // debug = false keeps the upload service logger switched off
        UploadServiceConfig.initialize(
                this,
                getString(R.string.notification_channel_id),
                false
        )
    }
}
