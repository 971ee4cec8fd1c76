/*
 * Shows another user's public profile. The user id from the fragment arguments is written into the
 * view model's username, and each SUCCESS emission of the view model's profile LiveData fills the
 * views through setData. Errors, and a missing or empty id, show a long Snackbar on the root
 * layout. The direct-message button opens the conversation screen for the same id, and setData
 * decides which action buttons stay visible from the viewer, the messaging setting and the
 * profile's role.
 */
package com.evveno.android.ui.profile_public

import android.graphics.Paint
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import app.repository.ViewUtils.formatTime
import app.repository.ViewUtils.glideWith
import app.repository.hide
import app.repository.toLocalDateTime
import com.evveno.android.data.common.Resource
import app.conversation.ConversationFragmentArgs
import app.publicprofile.PublicProfileViewModel
import app.publicprofile.ReportUserClickListener
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.evveno.android.model.Profile
import com.evveno.android.model.UserRole
import com.evveno.android.ui.BaseFragment
import com.google.android.material.snackbar.Snackbar
import com.pixplicity.themeable.views.CAImageButton
import edson.alvarez.R

class PublicProfileFragment : BaseFragment (R.layout.public_profile_fragment){

    companion object {
        const val  DEFAULT_INDEX = 0
    }


    private val viewModel: PublicProfileViewModel by viewModels()


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        configureToolbar(expanded = true, title = getString(R.string.window_title_profile))

        // The observer is bound to the view lifecycle, so it stops when the view is destroyed;
        // LOADING and null statuses are ignored and leave the views as they are.
        viewModel.profile.observe(viewLifecycleOwner, Observer {
            when (it?.status) {
                Resource.Status.SUCCESS -> {
                    setData(it?.data)
                }
                Resource.Status.ERROR -> {
                    Snackbar.make(requireView().findViewById<ConstraintLayout>(R.id.rootView), R.string.error_unable_to_load_profile_details, Snackbar.LENGTH_LONG).show()
                }

                Resource.Status.LOADING -> {

                }
                null -> {
                }
            }
        })


        // A null or empty id never reaches the view model, so no profile is requested and the DM
        // button gets no click listener.
        arguments?.getString("userId").let { username ->
            if (username.isNullOrEmpty()) {
                Snackbar.make(requireView().findViewById<ConstraintLayout>(R.id.rootView), R.string.error_unable_to_load_profile_details, Snackbar.LENGTH_LONG).show()
            } else {
                viewModel.run {
                    // Setting username is what leads the view model to emit the profile results
                    // handled by the observer above.
                    this.username.value = username
                }
                requireView().findViewById<CAImageButton>(R.id.ib_slide_into_the_dms).setOnClickListener {
                    // The same id is passed as the conversation argument, with null as the second
                    // argument.
                    findNavController().navigate(R.id.action_publicProfileFragment_to_conversationFragment, ConversationFragmentArgs(username, null).toBundle())
                }

            }
        }
    }

    /**
     * A null profile does nothing. Buttons are only ever hidden here, never shown, so a later
     * emission cannot bring back a button that an earlier one hid.
     */
    private fun setData(profile: Profile?) {
        profile?.run {
            glideWith(requireContext())
                    .asDrawable()
                    .load(this)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(requireView().findViewById<ImageView>(R.id.iv_profile_image))

            requireView().findViewById<TextView>(R.id.tv_user_name).text = fullname
            // Admins get an icon at the end of their name, with 10 px of padding between the text
            // and the icon.
            if(role.isAdmin()) {
                requireView().findViewById<TextView>(R.id.tv_user_name).setCompoundDrawablePadding(10)
                requireView().findViewById<TextView>(R.id.tv_user_name).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_admin, 0);
            }

            requireView().findViewById<TextView>(R.id.tv_user_handle).text =  username
            // An empty or whitespace-only description falls back to the placeholder string; for
            // example, "  " shows no_profile_bio.
            requireView().findViewById<TextView>(R.id.tv_user_bio).text =  description.ifBlank { this@PublicProfileFragment.getString(R.string.no_profile_bio) }
            requireView().findViewById<TextView>(R.id.tv_super_fan_since_date).text = formatTime(createdAt.toLocalDateTime(), resources)
            requireView().findViewById<TextView>(R.id.tv_comment_count).text = commentsCount.toString()
            requireView().findViewById<TextView>(R.id.tv_likes_on_comments_count).text = likesOnComments.toString()
            // The DM button is hidden on the viewer's own profile or when messaging is turned off.
            if(id == repository.userId || !repository.isMessagingEnabled){
                requireView().findViewById<CAImageButton>(R.id.ib_slide_into_the_dms).hide()
            }
            // Only FAN profiles can be reported. For every other role, both the report button and
            // the DM button are hidden, whatever the check above decided.
            if(role == UserRole.FAN){
                requireView().findViewById<Button>(R.id.bt_report_a_problem).apply {
                    paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
                    setOnClickListener(ReportUserClickListener(this@PublicProfileFragment, this@run))
                }
            }else{
                requireView().findViewById<CAImageButton>(R.id.ib_slide_into_the_dms).hide()
                requireView().findViewById<Button>(R.id.bt_report_a_problem).hide()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
