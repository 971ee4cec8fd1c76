/*
 * Lets the user pick the type of new content from four radio buttons, then clears the shared
 * add-content state and moves on to the description step. The buttons are kept mutually exclusive
 * by one shared listener rather than by a group. onViewCreated sets the toolbar, theme and a
 * default choice of photo. onActivityCreated, which runs after it, wires the listener and the next
 * button. The chosen type and the user id from the navigation arguments are passed as arguments to
 * the next destination.
 */
package com.evveno.android.ui.add_content.choose_type

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.evveno.android.model.ContentType
import com.evveno.android.model.appmodel.ColorBuilder
import com.evveno.android.ui.BaseFragment
import com.google.android.material.snackbar.Snackbar
import com.pixplicity.themeable.ColorType
import com.pixplicity.themeable.views.CAButton
import com.pixplicity.themeable.views.CARadioButton
import app.repository.ViewUtils
import app.ui.addcontent.contenttype.ChooseNewContentTypeFragmentArgs
import app.ui.addcontent.contenttype.ToAddDescriptionFragmentDirections
import feature.addcontent.AddContentSharedViewModel
import edson.alvarez.R

/**
 * The fragment to choose the type of the new content: live, photo, post or video.
 */
class ChooseNewContentTypeFragment :
        BaseFragment(R.layout.choose_new_content_type_fragment) {

    /**
     * Scoped to the activity, so the same instance is shared with the other steps of the
     * add-content flow, which is why it is reset before navigating.
     */
    private val viewModel by activityViewModels<AddContentSharedViewModel>()
    /**
     * Only userId is read from these arguments, and it is forwarded unchanged to the next step.
     */
    private val navArgs by navArgs<ChooseNewContentTypeFragmentArgs>()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // choices
        val buttons = arrayOf<CARadioButton>(
                requireView().findViewById(R.id.rbt_add_live),
                requireView().findViewById(R.id.rbt_add_photo),
                requireView().findViewById(R.id.rbt_add_post),
                requireView().findViewById(R.id.rbt_add_video)
        )

        // Unchecking the other buttons calls this listener again with isChecked false, which does
        // nothing, so there is no recursion.
        val listener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                // uncheck all radio buttons except the current one
                buttons.forEach {
                    // For example, tapping video while photo is checked sets photo to false and
                    // keeps video true.
                    it.isChecked = it == buttonView
                    it.invalidate()
                }
            }
        }

        buttons.forEach {
            it.setOnCheckedChangeListener(listener)
        }

        // next
        requireView().findViewById<CAButton>(R.id.bt_next).setOnClickListener {
                // The buttons are checked in the order live, photo, video, post. The listener
                // keeps at most one checked, so the order only matters if that rule breaks. The
                // result is null only when none is checked.
                val type = // live
                        if (requireView().findViewById<CARadioButton>(R.id.rbt_add_live).isChecked) {
                            ContentType.LIVE
                        }
                        else if (requireView().findViewById<CARadioButton>(R.id.rbt_add_photo).isChecked) {
                            ContentType.PHOTO
                        }
                        else if (requireView().findViewById<CARadioButton>(R.id.rbt_add_video).isChecked) {
                            ContentType.VIDEO
                        }
                        else if (requireView().findViewById<CARadioButton>(R.id.rbt_add_post).isChecked) {
                            ContentType.POST
                        }
                        else {null}

                if (type != null) {
                    // reset the shared ViewModel for the new content
                    viewModel.contentType = ContentType.UNKNOWN
                    viewModel.fileUri = null
                    viewModel.tempFile = null
                    viewModel.caption = null
                    viewModel.userId = null
                    viewModel.description = null

                    // go on with the next step
                    findNavController().navigate(
                            ToAddDescriptionFragmentDirections(
                                    type, navArgs.userId))
                } else {
                    // Reached only when no button is checked, for example if the default photo
                    // choice was unchecked.
                    Snackbar.make(requireView().findViewById<ConstraintLayout>(R.id.container),
                            R.string.add_new_type_unknown_error,
                            Snackbar.LENGTH_SHORT).show()
                }
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Runs before onActivityCreated, so the photo default below is set before the listener is
     * attached.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // set title
        configureToolbar(
                false,
                true,
                getString(R.string.window_title_new_choose_type)
        )

        // themed elements
        activity?.let { ViewUtils.setAdjustPan(it) }

        // Overrides the layout background with the themed primary color from ColorBuilder.
        view.setBackgroundColor(ColorBuilder.getColor(ColorType.COLOR_A))

        // preset with photo
        requireView().findViewById<CARadioButton>(R.id.rbt_add_photo).isChecked = true
    }
}
