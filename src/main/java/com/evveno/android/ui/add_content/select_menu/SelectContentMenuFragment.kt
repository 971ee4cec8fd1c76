/*
 * Builds the final add-content step: one toggle button per option of the OPTIONS menu, switches
 * for feed, likes, comments, shares, premium and notifications, and a post button whose action
 * depends on the content type. onViewCreated creates the buttons, records each button's generated
 * view id in buttonIdByOption, selects the first button and calls resetSettings, which loads that
 * option's module settings into the switches. Clicking a button changes selectedButtonId and
 * reloads the switches. On post, LIVE content is packed into Base64 JSON on the shared view model
 * before the broadcast screen opens. POST content is handed to NewContentViewModel, whose
 * postResult drives the return to main, and every other type gets an upload URL and starts a
 * multipart file upload.
 */
package com.evveno.android.ui.add_content.select_menu

import android.os.Bundle
import android.util.Base64
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.repository.ContentRepository
import app.repository.nullIfEmpty
import app.repository.ifNullInvoke
import feature.addcontent.AddContentSharedViewModel
import app.main.actions.BackToMainDirections
import app.main.actions.NewContentViewModel
import app.ui2.ConsumableValue
import com.evveno.android.data.api.GaldalioApi
import com.evveno.android.data.api.NewContent
import com.evveno.android.data.common.Resource
import com.evveno.android.model.ContentType
import com.evveno.android.model.MenuOption
import com.evveno.android.model.MenuType
import com.evveno.android.model.MenusBuilder
import com.evveno.android.model.appmodel.ColorBuilder
import com.evveno.android.ui.BaseFragment
import com.google.android.material.snackbar.Snackbar
import com.pixplicity.themeable.ColorType
import com.pixplicity.themeable.views.CAButton
import com.pixplicity.themeable.views.CAEditText
import com.pixplicity.themeable.views.CASwitch
import com.pixplicity.themeable.views.CAToggleButton
import com.squareup.moshi.Moshi
import edson.alvarez.R
import kotlinx.coroutines.launch
import net.gotev.uploadservice.protocols.multipart.MultipartUploadRequest
import org.koin.android.ext.android.inject
import java.util.Locale

class SelectContentMenuFragment : BaseFragment(R.layout.fragment_select_content_menu) {

    /**
     * Activity-scoped, so it outlives this fragment. It supplies the content type, user id,
     * caption and file, and it receives the encoded LIVE description.
     */
    private val sharedViewModel by activityViewModels<AddContentSharedViewModel>()

    /**
     * Scoped to this fragment. Its contentRequest is set on POST, and its postResult is observed
     * in onViewCreated.
     */
    private val newContentViewModel by viewModels<NewContentViewModel>()

    /**
     * Koin resolves this lazily on first use, which happens only in resetSettings when the menu
     * has no options list.
     */
    private val contentRepository: ContentRepository by inject()

    /**
     * Public alias for the shared view model; every read of the content arguments in this fragment
     * goes through it.
     */
    fun getContentArgs() = sharedViewModel
    /**
     * Maps each menu option to the view id of its toggle button. Insertion order is kept, so
     * values.first() is the first option's button. If two options compare equal, the later id
     * replaces the earlier one, and the earlier button then gets no click listener.
     */
    private val buttonIdByOption = linkedMapOf<MenuOption, Int>()

    /**
     * View id of the checked option button, or null after the user unchecks the selected one. The
     * post actions turn it back into an option id through buttonIdByOption.
     */
    private var selectedButtonId: Int? = null

    /**
     * Copies the module settings of the option behind selectedButtonId into the six switches and
     * the notification container. Callers set selectedButtonId first; nothing is returned.
     */
    fun resetSettings() {

        val menu = MenusBuilder.getMenu(MenuType.OPTIONS)
        // Throws IllegalArgumentException here, outside the coroutine, when the OPTIONS menu is
        // not available.
        require(menu != null)
        lifecycleScope.launch {
            // selectedButtonId must match an entry in buttonIdByOption. first() throws
            // NoSuchElementException when it is null or unknown, and that happens inside the
            // coroutine.
            val optionId = buttonIdByOption.filterValues { it == selectedButtonId }.keys.first().id
            // When the menu has options, the settings come from the option with the matching id,
            // and first throws if none matches. Otherwise they are fetched from contentRepository
            // as a menu page.
            val customModuleSettings = if (menu.options != null) menu.options!!.first { it.id == optionId }.moduleSettings else {
                val menuId = buttonIdByOption.filterValues { it == optionId }.keys.first().id
                contentRepository.getMenuPage(menuId).moduleSettings
            }

            // let yields Unit for non-null settings, so the value passed on to ifNullInvoke is
            // null only when customModuleSettings is null. The chained default block turns every
            // switch on except premium and shows the notification container.
            customModuleSettings?.let {
                requireView().findViewById<SwitchCompat>(R.id.sw_feed).isChecked = it.contentFeed
                requireView().findViewById<SwitchCompat>(R.id.sw_likes).isChecked = it.likes
                requireView().findViewById<SwitchCompat>(R.id.sw_comments).isChecked = it.comment
                requireView().findViewById<SwitchCompat>(R.id.sw_shares).isChecked = it.share
                requireView().findViewById<SwitchCompat>(R.id.sw_premium).isChecked = it.premium
                requireView().findViewById<SwitchCompat>(R.id.sw_notifications).isChecked = it.notification
                // The container for title and text is shown only while notifications are on,
                // matching the sw_notifications listener.
                requireView().findViewById<LinearLayout>(R.id.container_notification).visibility = if (!it.notification) GONE else VISIBLE
            }.ifNullInvoke {
                requireView().findViewById<SwitchCompat>(R.id.sw_feed).isChecked = true
                requireView().findViewById<SwitchCompat>(R.id.sw_likes).isChecked = true
                requireView().findViewById<SwitchCompat>(R.id.sw_comments).isChecked = true
                requireView().findViewById<SwitchCompat>(R.id.sw_shares).isChecked = true
                requireView().findViewById<SwitchCompat>(R.id.sw_premium).isChecked = false
                requireView().findViewById<SwitchCompat>(R.id.sw_notifications).isChecked = true
                requireView().findViewById<LinearLayout>(R.id.container_notification).visibility = VISIBLE
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.setBackgroundColor(ColorBuilder.getColor(ColorType.COLOR_A))

        // The nullable content type is turned into a string, so a title is produced even when
        // contentType is null.
        val barTitle = getContentArgs().contentType.toString()

        configureToolbar(true, false, barTitle)
        val menu = MenusBuilder.getMenu(MenuType.OPTIONS)
        // Null when either the menu or its options list is missing; both cases lead to the else
        // branch.
        val menuSettings = menu?.options
        if(!menuSettings.isNullOrEmpty()) {
            // Posting is allowed only once the options menu has loaded with options. The else
            // branch disables it and shows an error.
            requireView().findViewById<CAButton>(R.id.bt_post).isEnabled = true
            // Counts the passes so that only the button at defaultIndex starts checked.
            var i = 0
            menuSettings.forEach { it ->
                val menuContainer = requireView().findViewById<LinearLayout>(R.id.menu_container)
                // Inflated without a parent, so the layout params, with half a default margin
                // above and below, are set here by hand.
                val rb = layoutInflater.inflate(R.layout.component_rb_add_new_content, null) as CAToggleButton
                rb.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    this.bottomMargin = resources.getDimension(R.dimen.default_margin_half).toInt()
                    this.topMargin = resources.getDimension(R.dimen.default_margin_half).toInt()
                }
                // Titles are upper-cased with the device locale.
                rb.text = it.title.uppercase(Locale.getDefault())

                // generateViewId gives each button its own id. That id is the map value and is
                // also used for findViewById in the click listeners.
                val id = View.generateViewId()

                buttonIdByOption[it] = id
                rb.id = id
                selectedButtonId = id
                // Only the button at defaultIndex starts checked. selectedButtonId is overwritten on
                // every pass and then reset below.
                if (i++ ==  defaultIndex) rb.isChecked = true
                menuContainer.addView(rb)
            }
            // The options list is not empty here, so at least one button was added.
            selectedButtonId = buttonIdByOption.values.first()
            // Loads the switches for the pre-selected first option. With options A, B and C, A's
            // button is checked and A's settings are shown, which holds while defaultIndex is 0.
            resetSettings()
        } else {
            // With no options, no button exists and selectedButtonId stays null, so the post
            // button also gets no click listener below.
            requireView().findViewById<CAButton>(R.id.bt_post).isEnabled = false
            Snackbar.make(
                    requireView().findViewById<ConstraintLayout>(R.id.container),
                    getString(R.string.add_new_menu_loading_error),
                    Snackbar.LENGTH_SHORT,
            ).show()
        }

        // Keeps the notification title and text fields in step with the switch.
        requireView().findViewById<CASwitch>(R.id.sw_notifications).setOnCheckedChangeListener { _, isChecked ->
            val containerView = requireView().findViewById<LinearLayout>(R.id.container_notification)
            containerView.visibility = if (isChecked) VISIBLE else GONE
        }

        // Makes the buttons behave like a radio group by hand. Each listener sees the button state
        // after the click has toggled it.
        buttonIdByOption.forEach { (_, buttonId) ->
            view.findViewById<CAToggleButton>(buttonId).setOnClickListener {
                it as CAToggleButton
                // Checked means a new pick: every other button is unchecked and redrawn, the feed
                // switch becomes editable again and the new option's settings load.
                if(it.isChecked){
                    buttonIdByOption.forEach { (_, rbId) ->
                        val btn =  view.findViewById<CAToggleButton>(rbId)
                        if(btn != it){
                            btn.isChecked = false
                            btn.invalidate()
                        }
                    }
                    selectedButtonId = buttonId
                    requireView().findViewById<CASwitch>(R.id.sw_feed).isEnabled = true
                    resetSettings()

                } else {
                    // Unchecking the selected button leaves no option. Feed is forced on and
                    // locked until another option is picked, and the settings are not reloaded.
                    if(!requireView().findViewById<CASwitch>(R.id.sw_feed).isChecked){
                        requireView().findViewById<CASwitch>(R.id.sw_feed).isChecked = true
                    }
                    requireView().findViewById<CASwitch>(R.id.sw_feed).isEnabled = false
                    selectedButtonId = null
                }
            }
        }

        // Only SUCCESS is handled; null and other statuses leave the screen as it is. On success
        // the user is sent back to main with BackToMainDirections(null).
        newContentViewModel.postResult.observe(viewLifecycleOwner, { resource ->
            if(resource != null && resource.status == Resource.Status.SUCCESS) {
                Snackbar.make(
                        requireView().findViewById<ConstraintLayout>(R.id.container),
                        getString(R.string.add_new_uploading, getContentArgs().contentType),
                        Snackbar.LENGTH_SHORT,
                ).show()
                findNavController().navigate(BackToMainDirections(null))
            }
        })

        // LIVE content is not posted from here; it is encoded and passed on to the broadcast
        // screen.
        if (getContentArgs().contentType == ContentType.LIVE) {
            requireView().findViewById<CAButton>(R.id.bt_post).setText(R.string.go_live)
            // This check runs once, at view creation, so a listener is attached only when options
            // were loaded. The selection itself is read again at click time.
            if (selectedButtonId != null) {
                requireView().findViewById<CAButton>(R.id.bt_post).setOnClickListener {
                    lifecycleScope.launch {

                        // With no selection this is null, and no menu field is sent.
                        val selectedOptionId =  buttonIdByOption.filterValues { it == selectedButtonId }.keys.firstOrNull()?.id
                        // The arguments are positional, with shares before comments, so their
                        // order must follow the GaldalioCustomData constructor. userId and
                        // contentType are forced non-null and throw if missing.
                        val data = GaldalioApi.GaldalioCustomData(
                                getContentArgs().userId!!,
                                getContentArgs().contentType!!.name.lowercase(Locale.ROOT),
                                getContentArgs().caption,
                                requireView().findViewById<CASwitch>(R.id.sw_feed).isChecked.toString(),
                                requireView().findViewById<CASwitch>(R.id.sw_likes).isChecked.toString(),
                                requireView().findViewById<CASwitch>(R.id.sw_shares).isChecked.toString(),
                                requireView().findViewById<CASwitch>(R.id.sw_comments).isChecked.toString(),
                                requireView().findViewById<CASwitch>(R.id.sw_premium).isChecked.toString(),
                                requireView().findViewById<CASwitch>(R.id.sw_notifications).isChecked.toString(),
                                selectedOptionId?.toString(),
                                notificationTitle = requireView().findViewById<CAEditText>(R.id.et_notification_title).text.toString().nullIfEmpty(),
                                notificationBody = requireView().findViewById<CAEditText>(R.id.et_notification_text).text.toString().nullIfEmpty()
                        )
                        // Moshi turns the data into JSON. Base64 NO_WRAP keeps the result on one
                        // line, and every 3 JSON bytes become 4 characters.
                        val json = Moshi.Builder().build().adapter(GaldalioApi.GaldalioCustomData::class.java).toJson(data)
                        // The encoded text is stored in description on the activity-scoped view
                        // model, which still exists after navigating to broadcastFragment.
                        getContentArgs().description =  Base64.encodeToString(json.toByteArray(), Base64.NO_WRAP)
                        findNavController().navigate(R.id.broadcastFragment)
                    }
                }
            }
        } else {
            requireView().findViewById<CAButton>(R.id.bt_post).setText(R.string.post_label)
            if (selectedButtonId != null) {
                requireView().findViewById<CAButton>(R.id.bt_post).setOnClickListener {
                    // The NoSuchElementException thrown by first is caught, so menuId is null when
                    // no option is selected, and the content is sent without a page.
                    val menuId =  try {
                        buttonIdByOption.filterValues { it == selectedButtonId }.keys.first().id
                    } catch (e : Exception) {
                        null
                    }

                    // For POST, setting contentRequest is the only step taken here. The outcome
                    // arrives through the postResult observer above, and a null caption is sent as
                    // an empty string.
                    if(getContentArgs().contentType == ContentType.POST) {
                        newContentViewModel.contentRequest.value = ConsumableValue(NewContent(
                                type = getContentArgs().contentType!!.name.lowercase(Locale.ROOT),
                                content_description = getContentArgs().caption ?: "",
                                main_feed = requireView().findViewById<CASwitch>(R.id.sw_feed).isChecked,
                                likes_enabled = requireView().findViewById<CASwitch>(R.id.sw_likes).isChecked,
                                comments_enabled = requireView().findViewById<CASwitch>(R.id.sw_comments).isChecked,
                                shares_enabled = requireView().findViewById<CASwitch>(R.id.sw_shares).isChecked,
                                is_premium = requireView().findViewById<CASwitch>(R.id.sw_premium).isChecked,
                                send_notification = requireView().findViewById<CASwitch>(R.id.sw_notifications).isChecked,
                                page = menuId,
                                notification_title = requireView().findViewById<CAEditText>(R.id.et_notification_title).text.toString().nullIfEmpty(),
                                notification_body = requireView().findViewById<CAEditText>(R.id.et_notification_text).text.toString().nullIfEmpty(),
                        ))
                    } else {
                        // Every other content type uploads a file: the upload URL is requested
                        // first, and the upload starts only once a URL comes back.
                        lifecycleScope.launch {
                            // VIDEO uses an .mp4 name and every other type a .jpg name. The same
                            // name goes to the URL request and to the upload.
                            val filename =  if (getContentArgs().contentType == ContentType.VIDEO)   "filename.mp4" else "filename.jpg"
                            // Title and text pass through String.format, so empty fields arrive as
                            // empty strings, unlike the POST path, which uses nullIfEmpty. A null
                            // URL shows an indefinite error Snackbar and keeps the user on this
                            // screen.
                            getContentArgs().getFileUploadUrl(
                                    filename,
                                    menuId,
                                    requireView().findViewById<CASwitch>(R.id.sw_feed).isChecked,
                                    requireView().findViewById<CASwitch>(R.id.sw_likes).isChecked,
                                    requireView().findViewById<CASwitch>(R.id.sw_shares).isChecked,
                                    requireView().findViewById<CASwitch>(R.id.sw_comments).isChecked,
                                    requireView().findViewById<CASwitch>(R.id.sw_premium).isChecked,
                                    requireView().findViewById<CASwitch>(R.id.sw_notifications).isChecked,
                                    String.format("%s",requireView().findViewById<CAEditText>(R.id.et_notification_title).text),
                                    String.format("%s",requireView().findViewById<CAEditText>(R.id.et_notification_text).text),
                                ).let { url ->
                                    if(url == null) Snackbar.make(
                                            requireView().findViewById<ConstraintLayout>(R.id.container),
                                            getString(R.string.add_new_menu_settings_loading_error),
                                            Snackbar.LENGTH_INDEFINITE,
                                    ).show()
                                    else {
                                        Snackbar.make(
                                                requireView().findViewById<ConstraintLayout>(R.id.container),
                                                getString(R.string.add_new_uploading, getContentArgs().contentType),
                                                Snackbar.LENGTH_LONG
                                        ).show()
                                        // Navigation to main happens before the upload starts. The
                                        // request is built with the application context, so it
                                        // does not depend on this fragment.
                                        findNavController().navigate(R.id.action_global_mainFragment)
                                        MultipartUploadRequest(
                                                requireActivity().applicationContext,
                                                serverUrl = url
                                        )
                                                .apply {
                                                    // Sends a POST multipart request with the file under
                                                    // the field name file. The temp file's absolute path
                                                    // is preferred, and the content URI string is the
                                                    // fallback.
                                                    setMethod("POST")
                                                    addFileToUpload(
                                                            getContentArgs().tempFile?.absolutePath
                                                                    ?: getContentArgs().fileUri.toString(),
                                                            "file",
                                                            filename,
                                                    )
                                                }
                                                .startUpload()
                                    }
                                }
                        }
                    }
                }
            }
        }
    }

    private companion object {
        /**
         * Index of the button checked at creation. It must stay 0 to match selectedButtonId, which
         * onViewCreated sets to the first button.
         */
        const val defaultIndex = 0
    }
}
