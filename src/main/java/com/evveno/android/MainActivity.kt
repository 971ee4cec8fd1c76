package com.evveno.android

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import app.billing.transform.BillingViewModel
import app.setup.AppModelViewModel
import app.theme.ThemeManager
import app.ui.SubscribeClickListener
import app.ui.TypefaceCallback
import app.ui2.AppPreferences
import app.ui2.AppUpdateListener
import app.ui2.BooleanLiveData
import app.ui2.FontLoader
import app.viewmodel.UnreadViewModel
import com.evveno.android.data.common.Resource
import com.evveno.android.model.Menu
import com.evveno.android.model.MenuPosition
import com.evveno.android.model.MenuType
import com.evveno.android.model.MenusBuilder
import com.evveno.android.model.appmodel.AppModel
import com.evveno.android.model.appmodel.AppModuleSettings
import com.evveno.android.model.appmodel.ColorBuilder
import com.evveno.android.model.appmodel.FontBuilder
import com.evveno.android.model.appmodel.IconBuilder
import com.evveno.android.model.appmodel.StyleConfig
import com.evveno.android.model.billing.BillingModels
import com.evveno.android.model.firestore.FcmService
import com.evveno.android.model.firestore.NotificationHelper
import com.android.billingclient.api.SkuDetails
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.firebase.auth.FirebaseAuth
import app.ui.SignOutLogger
import com.pixplicity.themeable.ColorType
import com.pixplicity.themeable.views.CAButton
import edson.alvarez.R
import org.koin.android.ext.android.inject

/** The launcher: hosts the navigation graph, themes the app from its app model and ends a lost session. */
class MainActivity : AppCompatActivity() {

    /**
     * Injected singletons shared with the rest of the app; sessionLost is the flag that triggers
     * logout below.
     */
    private val prefs: AppPreferences by inject()
    private val sessionLost: BooleanLiveData by inject()
    private val fontLoader: FontLoader by inject()
    private val appModelViewModel: AppModelViewModel by viewModels()
    val premiumViewModel: BillingViewModel by viewModels()
    /**
     * Null until billing reports the subscription details, or when the premium SKU is not among
     * them; showPremium then offers a disabled button.
     */
    private var premiumSku: SkuDetails? = null
    private val unreadViewModel: UnreadViewModel by viewModels()

    /** FcmService's count of unread chats. */
    private val unreadReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Defaults to 0 when the broadcast carries no count.
            unreadViewModel.unread.value = intent.getIntExtra(FcmService.EXTRA_UNREAD, 0)
        }
    }

    /**
     * Lazy because the NavHostFragment exists only after setContentView; read earlier, the cast
     * would fail on null.
     */
    private val navController by lazy {
        (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A push that the system showed starts the app with its data: its deep link opens instead.
        if (NotificationHelper.handleChatIntent(this, intent) || NotificationHelper.handleContentIntent(this, intent) ||
            NotificationHelper.handleCommentIntent(this, intent)) {
            // Returns before setContentView, so no receiver, listener or observer is set up for
            // this instance.
            finish()
            return
        }
        setContentView(R.layout.activity_main)
        // The count carried by the launching intent is shown before any broadcast arrives.
        NotificationHelper.getUnreadFromIntent(intent)?.let { unreadViewModel.unread.value = it }
        // Unregistered in onDestroy; the two calls must stay paired.
        LocalBroadcastManager.getInstance(this).registerReceiver(unreadReceiver, IntentFilter(FcmService.FCM_ACTION))
        // SignOutLogger is a single object, so removeAuthStateListener in onDestroy removes this
        // same instance.
        FirebaseAuth.getInstance().addAuthStateListener(SignOutLogger)
        val appUpdateManager = AppUpdateManagerFactory.create(this)
        appUpdateManager.appUpdateInfo.addOnSuccessListener(AppUpdateListener<AppUpdateInfo>(appUpdateManager, this))

        appModelViewModel.appModelResult.observe(this) {
            // Loading and error results leave the current theme in place.
            if (it?.status == Resource.Status.SUCCESS) it.data?.let(::applyAppModel)
        }
        // The options menu depends on the current destination (only the main feed gets the
        // button), so it is rebuilt on every change.
        navController.addOnDestinationChangedListener { _, _, _ -> invalidateOptionsMenu() }
        sessionLost.observe(this) { lost ->
            if (lost == true) {
                // Reset before logging out, so the flag does not trigger logout again for a later
                // observer.
                sessionLost.value = false
                logout()
            }
        }
        premiumViewModel.billingRepository.subsSkuDetailsListLiveData.observe(this) { details ->
            premiumSku = details.firstOrNull { it.sku == BillingModels.PREMIUM_MEMBERSHIP_SKU }
        }
        // An entitled membership closes the overlay even while a subscription is in progress.
        premiumViewModel.getPremiumMembership().observe(this) { if (it.entitled) hidePremiumOverlay() }
    }

    override fun onDestroy() {
        FirebaseAuth.getInstance().removeAuthStateListener(SignOutLogger)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(unreadReceiver)
        super.onDestroy()
    }

    /** The main feed's action bar opens the app model's options menu, unless the model hides it. */
    override fun onCreateOptionsMenu(menu: android.view.Menu): Boolean {
        val options = MenusBuilder.getMenu(MenuType.OPTIONS)
        // No button when the model gives no options menu, hides it, or the current screen is not
        // the main feed.
        if (options != null && options.position != MenuPosition.HIDDEN && navController.currentDestination?.id == R.id.mainFragment) {
            menu.add(0, R.id.menuFragment, 0, R.string.menu).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        // True keeps the menu shown even when nothing was added.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.menuFragment) return super.onOptionsItemSelected(item)
        navController.navigate(R.id.menuFragment)
        return true
    }

    override fun onSupportNavigateUp() = navController.navigateUp() || super.onSupportNavigateUp()

    /** Colours, fonts, icons, menus and module settings of the app model (a scanned style overrides it). */
    fun applyAppModel(appModel: AppModel) {
        // A style saved from a QR scan overrides the app model; if it is absent or does not parse,
        // the model is used as is.
        val model = StyleConfig.fromJson(prefs.styleJson)?.merge(appModel) ?: appModel
        val themeManager = ThemeManager.getInstance()

        // Colours are built before they are copied into the theme manager, with the resource
        // defaults passed alongside the model's.
        ColorBuilder.build(model.colors, resources.getStringArray(R.array.default_colors))
        ColorType.values().forEach { type -> themeManager.colors[type] = ColorBuilder.getColor(type) }

        IconBuilder.build(model.getIcons(), AppModel.getDefaultIcons())
        // Icons without an image are skipped, so the theme manager keeps whatever it held for
        // them.
        IconBuilder.icons.forEach { (icon, image) -> image?.let { themeManager.icons[icon] = it } }

        FontBuilder.build(model.fonts, resources.getStringArray(R.array.default_fonts))
        // Null fonts are skipped; each font loads three weights (light, medium, bold), each with
        // its own callback.
        FontBuilder.fonts().filterNotNull().forEach { font ->
            listOf(font.weights.light, font.weights.medium, font.weights.bold).forEach { weight ->
                val callback = TypefaceCallback(font, this, themeManager)
                // Fonts arrive asynchronously, after notifyChanged below has already run.
                fontLoader.loadFont(font.name, weight) { typeface, loadedWeight -> callback(typeface, loadedWeight) }
            }
        }

        // A model without a menu position gets HIDDEN, so onCreateOptionsMenu adds no button.
        MenusBuilder.build(listOf(Menu(model.menuPosition ?: MenuPosition.HIDDEN,
            MenuType.OPTIONS, model.menuLayout, model.menuOptions)), emptyArray())
        AppModuleSettings.settings = model.appModuleOptions
        // Notified once, after colours, icons, menus and settings are all in place.
        themeManager.notifyChanged()
    }

    /** The session is gone: forget its tokens, sign out of chat and start again from setup. */
    private fun logout() {
        // Tokens are cleared before the Firebase sign-out and the navigation.
        prefs.setAccessToken(null)
        prefs.refreshToken = null
        prefs.setPushToken(null)
        FirebaseAuth.getInstance().signOut()
        // Popping the whole graph inclusively empties the back stack, so Back cannot return to a
        // signed-in screen.
        navController.navigate(R.id.setupFragment, null,
            NavOptions.Builder().setPopUpTo(R.id.nav_graph, true).build())
    }

    /** The premium overlay: its button subscribes to the premium SKU at the store's price (disabled until the store gave it). */
    fun showPremium(openChat: Boolean) {
        val overlay = findViewById<View>(R.id.main_premium_overlay)
        val subscribe = findViewById<CAButton>(R.id.bt_premium_subscribe)
        // Read once so the text, the enabled state and the listener all agree.
        val sku = premiumSku
        subscribe.text = sku?.let { getString(R.string.premium_subscribe_price, it.price) } ?: getString(R.string.premium_subscribe)
        subscribe.isEnabled = sku != null
        // No listener without a SKU. wasVisible is captured before the overlay is made visible
        // below.
        subscribe.setOnClickListener(sku?.let { SubscribeClickListener(it, PremiumSubscribe(this, overlay.visibility == View.VISIBLE)) })
        subscribe.visibility = View.VISIBLE
        // Resets the button and progress bar left from an earlier attempt.
        findViewById<View>(R.id.pb_premium_subscribe).visibility = View.GONE
        overlay.visibility = View.VISIBLE
    }

    fun hidePremiumOverlay() {
        findViewById<View>(R.id.main_premium_overlay).visibility = View.GONE
    }

    /** A subscription started from the premium overlay, and whether the overlay was showing. */
    class PremiumSubscribe(val activity: MainActivity, val wasVisible: Boolean)
}
