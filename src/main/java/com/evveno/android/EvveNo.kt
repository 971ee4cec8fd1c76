/*
 * Sets up the application process: a Koin module declares how each shared service is built, and
 * onCreate starts Koin and then initializes the libraries the rest of the app relies on. Every
 * binding except one is a lazy single, created the first time something asks for it. The
 * connectivity monitor is built eagerly while startKoin runs, and the Glide holder is rebuilt on
 * each request. onCreate also creates the notification channel on API 26 and above, and hands the
 * same channel id to the upload service.
 */
package com.evveno.android

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.emoji.bundled.BundledEmojiCompatConfig
import androidx.emoji.text.EmojiCompat
import androidx.multidex.MultiDexApplication
import app.theme.ThemeManager
import app.ui.FontLoaderProvider
import app.ui.AppModule
import app.ui.ConnectivityLiveDataProvider
import app.ui.ConnectivityMonitorProvider
import app.ui.TokenRepositoryProvider
import app.ui.HttpCacheProvider
import app.ui.AppExecutorsProvider
import app.ui.BooleanLiveDataProvider
import app.ui.GlideContextHolderProvider
import app.ui.PreferencesFactory
import app.ui.FlagLiveDataProvider
import app.ui.ContentRepositoryProvider
import com.facebook.FacebookSdk
import com.jakewharton.threetenabp.AndroidThreeTen
import edson.alvarez.R
import net.gotev.uploadservice.UploadServiceConfig
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.module.Module
import org.koin.dsl.module

@Suppress("unused")
class EvveNo : MultiDexApplication() {

    /**
     * Built with the application during field initialization, before onCreate runs, and shared by
     * the four providers below that take it.
     */
    private val appModule = AppModule(this)

    /**
     * Each provider is invoked with the Koin scope and the definition parameters, so it can
     * resolve its own dependencies from the same container.
     */
    private val modules : Module = module {

        single { ContentRepositoryProvider(this, it) }
        single { BooleanLiveDataProvider(this, it) }
        single { FlagLiveDataProvider(this, it) }
        single { TokenRepositoryProvider(this, it) }
        // A 5 MiB HTTP cache.
        single { HttpCacheProvider(appModule)(this, it) }
        single { ConnectivityLiveDataProvider(this, it) }
        // Created at start, so connectivity reaches ConnectivityLiveData from the beginning.
        single(createdAtStart = true) { ConnectivityMonitorProvider(appModule)(this, it) }
        single { AppExecutorsProvider(this, it) }
        // This provider is given the application itself as its context.
        single { PreferencesFactory(this@EvveNo)(this, it) }
        single { FontLoaderProvider(appModule)(this, it) }
        // A factory binding, so every injection builds a new GlideContextHolder, unlike the
        // singles above.
        factory { GlideContextHolderProvider(appModule)(this, it) }
    }

    override fun onCreate() {
        super.onCreate()

        // Loads ThreeTen's time-zone data before startKoin, so even bindings built while Koin
        // starts can already use those date types.
        AndroidThreeTen.init(this)

        // Must run before any class injects from Koin, otherwise resolution fails because no
        // container exists yet.
        startKoin {
            androidContext(this@EvveNo)
            modules(modules)
        }

        // The theme registry the themeable views read; MainActivity fills it from the app model.
        ThemeManager.create()

        // With replace-all set, EmojiCompat draws every emoji it finds with the bundled font,
        // including those the system font could already show.
        EmojiCompat.init(BundledEmojiCompatConfig(applicationContext).setReplaceAll(true))

        // Stops the Facebook SDK from logging app events on its own; only explicit calls are sent.
        FacebookSdk.setAutoLogAppEventsEnabled(false)

        // Notification channels exist only from API 26; older versions post without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // IMPORTANCE_LOW shows the notifications without sound. The id is the one passed to
            // UploadServiceConfig below, so upload notifications use this channel.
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
