/*
 * Lets the user edit the text of an existing post passed in through navigation arguments, then
 * sends the edited values to the content repository. When the view is created, it sets up the
 * toolbar and records the content type in the shared view model. It then uses that type to choose
 * which labels and extra inputs appear, and fills those inputs from the passed content. Pressing
 * the done button reads and trims the inputs and builds an UpdateContent whose fields depend on
 * the same type. It then observes the repository's result for the life of the view, showing a
 * toast either way and leaving the screen only on success.
 */
package com.evveno.android.ui.add_content.add_description

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import android.widget.VideoView

import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import com.evveno.android.data.api.UpdateContent
import com.evveno.android.model.ContentType
import com.evveno.android.model.appmodel.ColorBuilder
import com.evveno.android.ui.BaseFragment
import com.pixplicity.themeable.ColorType
import com.pixplicity.themeable.views.CAButton
import com.pixplicity.themeable.views.CAEditText
import com.pixplicity.themeable.views.CAImageButton
import com.pixplicity.themeable.views.CATextView

import app.repository.hide
import app.repository.ViewUtils.normalize
import app.repository.nonNullObserve
import app.repository.show
import com.evveno.android.data.common.Resource
import app.ui.addcontent.description.EditDescriptionMediaFragmentArgs
import feature.addcontent.AddContentSharedViewModel

import edson.alvarez.R

import java.util.Locale

/**
 * Every view id looked up below must exist in this layout, because each lookup result is used as
 * non-null.
 */
class EditDescriptionMediaFragment : BaseFragment(R.layout.fragment_add_description) {

    /**
     * The arguments are read lazily from the fragment's arguments, so content must have been
     * supplied when navigating here.
     */
    private val navArgs: EditDescriptionMediaFragmentArgs by navArgs()
    /**
     * Scoped to the activity, so contentType written here and caption read here are shared with
     * the other fragments of the add-content flow in the same activity.
     */
    private val viewModel by activityViewModels<AddContentSharedViewModel>()

    companion object {
        const val defaultValue = 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.setBackgroundColor(ColorBuilder.getColor(ColorType.COLOR_A))

        // The title is the enum's toString, so it shows the type constant rather than a translated
        // string.
        configureToolbar(
            withMenuButton = true,
            withLoginButton = false,
            title = navArgs.content.type.toString()
        )

        // Stored in the shared view model so other screens in the flow see which type is being
        // edited.
        viewModel.contentType = navArgs.content.type

        // Captured once here; the done button's listener uses this same value to choose how to
        // build the update.
        val type = navArgs.content.type
        // The text set here is replaced a few steps below by the passed content's own description.
        requireView().findViewById<CAEditText>(R.id.et_text).setText(viewModel.caption)
        // Decides how many extra inputs are shown: none for QUOTE, two for SONG, three for PRODUCT
        // and LINK, and none for every other type.
        when (type) {
            ContentType.QUOTE -> {
                requireView().findViewById<ImageView>(R.id.backgroundView).hide()
                requireView().findViewById<CAImageButton>(R.id.bt_add_media).hide()
                requireView().findViewById<CATextView>(R.id.tv_write_post_description).text = getString(R.string.add_new_write_post)
            }
            ContentType.SONG -> {
                requireView().findViewById<ImageView>(R.id.backgroundView).hide()
                requireView().findViewById<CAImageButton>(R.id.bt_add_media).hide()
                requireView().findViewById<CATextView>(R.id.tv_write_post_description).text = getString(R.string.add_new_write_description)
                requireView().findViewById<CATextView>(R.id.tv_write_post_description_additional_1).show()
                requireView().findViewById<CATextView>(R.id.tv_write_post_description_additional_1).text = getString(R.string.add_new_write_song_artist)
                requireView().findViewById<CATextView>(R.id.tv_write_post_description_additional_2).show()
                requireView().findViewById<CATextView>(R.id.tv_write_post_description_additional_2).text = getString(R.string.add_new_write_song_title)
                requireView().findViewById<CAEditText>(R.id.et_text_additional_1).show()
                requireView().findViewById<CAEditText>(R.id.et_text_additional_2).show()
            }
            // PRODUCT and LINK share one layout, with labels for description, button text and
            // price over the three extra inputs.
            ContentType.PRODUCT,
            ContentType.LINK -> {
                requireView().findViewById<ImageView>(R.id.backgroundView).hide()
                requireView().findViewById<CAImageButton>(R.id.bt_add_media).hide()
                requireView().findViewById<CATextView>(R.id.tv_write_post_description).text = getString(R.string.add_new_write_link)
                requireView().findViewById<CATextView>(R.id.tv_write_post_description_additional_1).show()
                requireView().findViewById<CATextView>(R.id.tv_write_post_description_additional_1).text = getString(R.string.add_new_write_description)
                requireView().findViewById<CATextView>(R.id.tv_write_post_description_additional_2).show()
                requireView().findViewById<CATextView>(R.id.tv_write_post_description_additional_2).text = getString(R.string.add_new_write_button_text)
                requireView().findViewById<CATextView>(R.id.tv_write_post_description_additional_3).show()
                requireView().findViewById<CATextView>(R.id.tv_write_post_description_additional_3).text = getString(R.string.add_new_write_price)
                requireView().findViewById<CAEditText>(R.id.et_text_additional_1).show()
                requireView().findViewById<CAEditText>(R.id.et_text_additional_2).show()
                requireView().findViewById<CAEditText>(R.id.et_text_additional_3).show()
            }
            else -> {
                // Photo, video and archived content show the media views, all others hide them
                if (type == ContentType.PHOTO || type == ContentType.VIDEO || type == ContentType.ARCHIVED) {
                    requireView().findViewById<ImageView>(R.id.backgroundView).show()
                    requireView().findViewById<CAImageButton>(R.id.bt_add_media).show()
                } else {
                    requireView().findViewById<ImageView>(R.id.backgroundView).hide()
                    requireView().findViewById<CAImageButton>(R.id.bt_add_media).hide()
                }
                requireView().findViewById<CATextView>(R.id.tv_write_post_description).text =
                    getString(R.string.add_new_write_description)
            }
        }

        // Whatever the type switch above chose, the background image, video and add-media button
        // always end up hidden here, so the type check in the else branch never affects what is
        // shown on this screen.
        requireView().findViewById<ImageView>(R.id.backgroundView).hide()
        requireView().findViewById<VideoView>(R.id.videoView).hide()
        requireView().findViewById<CAImageButton>(R.id.bt_add_media).hide()

        // Overwrites whatever the first input held, so the editor always opens with the stored
        // description of the content being edited.
        requireView().findViewById<CAEditText>(R.id.et_text).setText(navArgs.content.contentDescription)

        // The order of fields here must match the labels set above; for example, a SONG shows its
        // artist in the first extra input because that input is labelled as the artist.
        when (navArgs.content.type) {
            ContentType.SONG -> {
                requireView().findViewById<CAEditText>(R.id.et_text_additional_1).setText(navArgs.content.songArtist)
                requireView().findViewById<CAEditText>(R.id.et_text_additional_2).setText(navArgs.content.songTitle)
            }
            ContentType.PRODUCT,
            ContentType.LINK -> {
                requireView().findViewById<CAEditText>(R.id.et_text_additional_1).setText(navArgs.content.merchandiseCaption)
                requireView().findViewById<CAEditText>(R.id.et_text_additional_2).setText(navArgs.content.buttonText)
                requireView().findViewById<CAEditText>(R.id.et_text_additional_3).setText(navArgs.content.price)
            }
            else -> {
            }
        }

        // The button is relabelled as done, because this screen finishes the edit rather than
        // moving to another step.
        requireView().findViewById<CAButton>(R.id.bt_next).setText(R.string.done)
        requireView().findViewById<CAButton>(R.id.bt_next).setOnClickListener {

            // Trimming drops leading and trailing whitespace, so "  Hello " is sent as "Hello". A
            // blank input is sent as an empty string, not left out.
            val collectionBodyDescription = requireView().findViewById<CAEditText>(R.id.et_text).text.toString().trim()
            val description1 = requireView().findViewById<CAEditText>(R.id.et_text_additional_1).text.toString().trim()
            // The second and third fields go through normalize while the first does not; for a
            // song this means the title gets normalize, the artist does not.
            val description2 = normalize(requireView().findViewById<CAEditText>(R.id.et_text_additional_2).text.toString().trim())
            val description3 = normalize(requireView().findViewById<CAEditText>(R.id.et_text_additional_3).text.toString().trim())

            // Chooses the payload by the captured type. PRODUCT and LINK build identical objects
            // apart from the type string.
            val updateContent = when(type){
                ContentType.PRODUCT -> {
                    // Each field goes back under the name it was loaded from: merchandise caption,
                    // button text and price.
                    UpdateContent(
                        id = navArgs.content.id,
                        type = type.name.lowercase(Locale.ROOT),
                        content_description = collectionBodyDescription,
                        merchandise_caption = description1,
                        button_text = description2,
                        price = description3
                    )
                }
                ContentType.LINK-> {
                    UpdateContent(
                        id = navArgs.content.id,
                        type = type.name.lowercase(Locale.ROOT),
                        content_description = collectionBodyDescription,
                        merchandise_caption = description1,
                        button_text = description2,
                        price = description3
                    )
                }
                // The first field is filled from songArtist and the second from songTitle, and
                // they go out the same way. Change the mapping and the loading together.
                ContentType.SONG-> {
                    // Only the description, artist and title are sent for a song, so the third
                    // extra input is never read for this type.
                    UpdateContent(
                        id = navArgs.content.id,
                        type = type.name.lowercase(Locale.ROOT),
                        content_description = collectionBodyDescription,
                        song_artist = description1,
                        song_title = description2
                    )
                }
                else -> {
                    // Every other type sends only the description, even if extra inputs happened
                    // to hold text.
                    UpdateContent(
                        id = navArgs.content.id,
                        type = type.name.lowercase(Locale.ROOT),
                        content_description = collectionBodyDescription,
                    )
                }
            }

            // Each press of the button issues a new request and registers a new observer on its
            // result.
            val postRequest = viewModel.contentRepository.updateContent(updateContent)
            // Observing with the view's lifecycle owner ties the observer to this view, so results
            // arriving after the view is destroyed are not delivered here.
            postRequest.nonNullObserve(viewLifecycleOwner) {
                when (it.status) {
                    // Loading shows nothing, so the screen gives no sign that a request is in
                    // progress.
                    Resource.Status.LOADING -> {
                    }
                    // On error the user stays on this screen with their edits still in the inputs,
                    // so they can press the button again.
                    Resource.Status.ERROR -> {
                        Toast.makeText(requireActivity(), R.string.toast_content_update_failed, Toast.LENGTH_LONG)
                            .show()
                    }
                    Resource.Status.SUCCESS -> {
                        Toast.makeText(requireActivity(), R.string.toast_content_updated, Toast.LENGTH_LONG).show()
                        // Returns to the previous destination only after the server has accepted
                        // the update.
                        findNavController().popBackStack()
                    }
                }
            }
        }
    }
}
