/*
 * Exercises the admin's content screens end to end on a 400 by 2400 dp screen. The tests post a
 * text item and a gallery photo, edit an existing item, refuse to post when the options menu has
 * no pages, build a video upload ticket under a Turkish locale, and send an update through
 * AddContentSharedViewModel. Each test signs in through launchFeed or builds the view model
 * directly, drives views by id with clicks, and polls with waitUntil. Results are then checked on
 * the server via serverContent, in the feed adapter, or in log lines captured by ShadowLog.
 */
package com.evveno.android.ui

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import app.repository.ContentRepository
import app.ui.addcontent.description.PERMISSIONS
import app.ui.content.ContentAdapter
import com.evveno.android.StandIns
import com.evveno.android.await
import com.evveno.android.data.api.NewContent
import com.evveno.android.data.api.UpdateContent
import com.evveno.android.data.common.Resource
import com.evveno.android.data.common.ResourceCall
import com.evveno.android.model.ContentType
import com.evveno.android.model.Menu
import com.evveno.android.model.MenuLayout
import com.evveno.android.model.MenuPosition
import com.evveno.android.model.MenuType
import com.evveno.android.model.MenusBuilder
import app.ui2.ConsumableValue
import feature.addcontent.AddContentSharedViewModel
import kotlinx.coroutines.runBlocking
import com.evveno.android.waitUntil
import edson.alvarez.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import java.util.Base64
import java.util.Locale
import java.util.concurrent.CompletableFuture
import javax.imageio.ImageIO

/** J18: the admin posts a text item and a gallery photo (upload ticket, upload); no type chosen shows the error. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp")
class AddContentTest {
    @get:Rule
    val standIns = StandIns()

    @Test
    fun adminPostsTextAndGalleryPhotoAndNoTypeIsRefused() {
        val (activity, nav) = launchFeed(standIns, "admin@evveno.example")
        val click = { id: Int -> activity.findViewById<View>(id).performClick() }
        // Taps [id], then waits until the next screen's view [next] shows.
        val tap = { id: Int, next: Int -> click(id); waitUntil { activity.findViewById<View>(next)?.isShown == true } }
        // shown searches every text under the window's decor view, so it finds messages wherever
        // they are drawn; feedShows is false while the feed list is absent, so it can be polled
        // across navigation.
        val shown = { text: String -> texts(activity.window.decorView).contains(text) }
        val feedShows = { text: String -> activity.findViewById<View>(R.id.rv_feed)?.let { texts(it).contains(text) } == true }

        waitUntil { activity.findViewById<View>(R.id.ibt_add_content).isShown }
        tap(R.id.ibt_add_content, R.id.rbt_add_post)
        // Unchecking the preset photo option leaves no type selected, so next must show the
        // unknown-type error and stay on the type chooser.
        activity.findViewById<CompoundButton>(R.id.rbt_add_photo).isChecked = false
        click(R.id.bt_next)
        waitUntil { shown(activity.getString(R.string.add_new_type_unknown_error)) }
        assertEquals(R.id.chooseNewContentTypeFragment, nav.currentDestination?.id)

        click(R.id.rbt_add_post)
        tap(R.id.bt_next, R.id.et_text)
        activity.findViewById<EditText>(R.id.et_text).setText("Tour dates tomorrow")
        click(R.id.bt_next)
        // Posting waits until the page menu has loaded and lists PHOTOS.
        waitUntil { activity.findViewById<View>(R.id.menu_container)?.let { texts(it).contains("PHOTOS") } == true }
        click(R.id.bt_post)
        waitUntil { nav.currentDestination?.id == R.id.mainFragment && feedShows("Tour dates tomorrow") }

        waitUntil { activity.findViewById<View>(R.id.ibt_add_content).isShown }
        tap(R.id.ibt_add_content, R.id.rbt_add_post)
        tap(R.id.bt_next, R.id.bt_add_media) // photo is preset
        // Permissions are granted before the tap, so the tap goes on to start the picker for a
        // result, which the next line reads.
        shadowOf(activity.application).grantPermissions(*PERMISSIONS)
        click(R.id.bt_add_media)
        val picker = shadowOf(activity).nextStartedActivityForResult
        // A real 64 by 48 JPEG is written to the cache dir, so the app can decode it into a
        // BitmapDrawable for the preview checked below.
        val photo = File(activity.cacheDir, "gallery.jpg").apply { ImageIO.write(BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", this) }
        // receiveResult answers the picker's request with a file Uri, as a gallery app would.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        waitUntil { activity.findViewById<ImageView>(R.id.backgroundView).drawable is BitmapDrawable }
        activity.findViewById<EditText>(R.id.et_text).setText("Backstage photo")
        click(R.id.bt_next)
        waitUntil { activity.findViewById<View>(R.id.menu_container)?.let { texts(it).contains("PHOTOS") } == true }
        click(R.id.bt_post)
        // The upload's completion is seen only as an UploadService log line, so the test polls the
        // log with the larger wait limit.
        waitUntil(30) { ShadowLog.getLogsForTag("UploadService").any { it.msg.startsWith("upload completed") } }
        waitUntil { nav.currentDestination?.id == R.id.mainFragment && feedShows("Tour dates tomorrow") }
        // The photo item appears only after a refresh reloads the feed.
        pullToRefresh(activity.findViewById(R.id.sr_layout))
        waitUntil { feedShows("Backstage photo") }
        // Reading the item from the adapter's list confirms the posted item has the PHOTO type,
        // not just the caption.
        val item = (activity.feed.adapter as ContentAdapter).currentList!!.first { it.contentDescription == "Backstage photo" }
        assertEquals(ContentType.PHOTO, item.type)
    }
}

/** J19: the admin edits an item's caption and fields from the main feed; the fields left alone keep their values. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp")
class EditContentTest {
    @get:Rule
    val standIns = StandIns()

    @Test
    fun editSavesTheCaptionAndFieldsAndKeepsTheOthers() {
        val (activity, nav) = launchFeed(standIns, "admin@evveno.example")
        // The item is created through ContentRepository rather than the UI, with every field set,
        // so the edit can be checked against known values.
        val posted = KoinContextHandler.get().get<ContentRepository>().postContent(NewContent("link", "Signed poster", button_text = "Order",
            price = 20.0, link = "https://shop.example/poster", main_feed = true, likes_enabled = true, comments_enabled = true,
            shares_enabled = true, is_premium = false, send_notification = false, page = null)).await() as ResourceCall.Success
        // The id in the untyped response map arrives as a Double and is converted to Int for the
        // feed lookups.
        val id = ((posted.body as Map<*, *>)["id"] as Double).toInt()
        pullToRefresh(activity.findViewById(R.id.sr_layout))
        waitUntil { positionOf(activity.feed, id) >= 0 }

        val holder = holderOf(activity.feed, id)
        // The tap waits for the admin button to become visible on this item's holder.
        waitUntil { holder.adminButton!!.visibility == View.VISIBLE }
        holder.adminButton!!.performClick()
        // The admin actions open in a popup window; its edit button navigates at once, which is
        // why the destination is checked without waiting.
        shadowOf(activity.application).latestPopupWindow.contentView.findViewById<View>(R.id.bt_admin_edit).performClick()
        assertEquals(R.id.editContentFragment, nav.currentDestination?.id)
        waitUntil { activity.findViewById<View>(R.id.et_text_additional_2)?.isShown == true }
        // The editor is filled from the item: the posted button text Order shows in the second
        // additional field.
        assertEquals("Order", activity.findViewById<EditText>(R.id.et_text_additional_2).text.toString())
        activity.findViewById<EditText>(R.id.et_text).setText("Signed poster, last ones")
        activity.findViewById<EditText>(R.id.et_text_additional_1).setText("Limited run")
        activity.findViewById<View>(R.id.bt_next).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.toast_content_updated) }
        assertEquals(R.id.mainFragment, nav.currentDestination?.id)

        val saved = serverContent(id)
        // Only the caption and the first additional field were changed; the button text, link and
        // price must keep their posted values, with 20.0 read back as 20.00.
        assertEquals(listOf("Signed poster, last ones", "Limited run", "Order", "https://shop.example/poster", "20.00"),
            listOf(saved.contentDescription, saved.merchandiseCaption, saved.buttonText, saved.link, saved.price))
    }
}

/** J18: with an options menu without pages the post screen says nothing can be posted, and does not crash. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp")
class AddContentWithoutPagesTest {
    @get:Rule
    val standIns = StandIns()

    @Test
    fun anOptionsMenuWithoutPagesRefusesToPost() {
        val (activity, _) = launchFeed(standIns, "admin@evveno.example")
        // Rebuilding the menus after launch replaces them with a single OPTIONS menu that has an
        // empty page list, before the post flow starts.
        MenusBuilder.build(listOf(Menu(MenuPosition.LEFT, MenuType.OPTIONS, MenuLayout.HORIZONTAL, emptyList())), emptyArray())
        val click = { id: Int -> activity.findViewById<View>(id).performClick() }
        waitUntil { activity.findViewById<View>(R.id.ibt_add_content).isShown }
        click(R.id.ibt_add_content)
        waitUntil { activity.findViewById<View>(R.id.rbt_add_post)?.isShown == true }
        click(R.id.rbt_add_post)
        click(R.id.bt_next)
        waitUntil { activity.findViewById<View>(R.id.et_text)?.isShown == true }
        activity.findViewById<EditText>(R.id.et_text).setText("No pages yet")
        click(R.id.bt_next)
        waitUntil { texts(activity.window.decorView).contains(activity.getString(R.string.add_new_menu_loading_error)) }
        // The disabled post button shows that nothing can be sent without a page.
        assertFalse(activity.findViewById<View>(R.id.bt_post).isEnabled)
    }
}

/** J18: on a Turkish device a video's upload ticket still names its type "video" (Turkish lowercases I to a dotless ı). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp")
class UploadTicketTypeTest {
    @get:Rule
    val standIns = StandIns()

    @Test
    fun aVideoTicketNamesItsTypeOnATurkishDevice() {
        // The view model is built directly with a user id and the VIDEO type, with no screen
        // involved.
        val model = AddContentSharedViewModel().apply { userId = standIns.backend.userId("admin@evveno.example"); contentType = ContentType.VIDEO }
        val default = Locale.getDefault()
        // The Turkish default locale is set only around the call and restored in finally, so later
        // code sees the original locale even if the call throws.
        Locale.setDefault(Locale("tr", "TR"))
        try {
            // The suspend call runs on another thread through supplyAsync and runBlocking while
            // this thread polls with waitUntil; get then rethrows any failure from that thread.
            val ticket = CompletableFuture.supplyAsync { runBlocking { model.getFileUploadUrl("filename.mp4", null, true, true, true, true, false, false, null, null) } }
            waitUntil { ticket.isDone }
            ticket.get()
        } finally {
            Locale.setDefault(default)
        }
        // The request is taken from the last AddContentSharedVM log line; the text after ": " is
        // Base64 and must decode to JSON whose contentType is exactly video.
        val sent = ShadowLog.getLogsForTag("AddContentSharedVM").last().msg.substringAfter(": ")
        assertTrue(String(Base64.getDecoder().decode(sent)).contains("\"contentType\":\"video\""))
    }
}

/** J19: an update posted to the shared view model's uploadState is sent once its result is observed. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp")
class SharedViewModelUpdateTest {
    @get:Rule
    val standIns = StandIns()

    @Test
    fun anUpdatePostedToTheSharedViewModelIsSent() {
        launchFeed(standIns, "admin@evveno.example")
        val model = AddContentSharedViewModel()
        // Setting uploadState directly, wrapped in ConsumableValue, stands in for what the edit
        // screen posts; content id 3 must already exist on the server.
        model.uploadState.value = ConsumableValue(UpdateContent(3, "post", "New album out in two weeks!"))
        // The test waits on contentResult until it holds a Resource with SUCCESS, so the server is
        // read only after the update was answered.
        model.contentResult.await { (it as? Resource<*>)?.status == Resource.Status.SUCCESS }
        assertEquals("New album out in two weeks!", serverContent(3).contentDescription)
    }
}
