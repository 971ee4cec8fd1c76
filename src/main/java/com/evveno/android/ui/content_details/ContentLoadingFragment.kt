/*
 * Shows a loading screen while it fetches the item named by its navigation arguments, then moves
 * on to the stream, comment or detail screen. The arguments are checked in a fixed order: a
 * positive contentId first, then parentCommentId, then commentId, where -1 means unset.
 * onActivityCreated starts the fetch, and openContent and openComment pick the destination once
 * the repository reports SUCCESS; an ERROR or null content ends in ShowSetupErrorFunction.
 * onSaveInstanceState records the id already opened, so a recreated fragment does not open it
 * again.
 */
package com.evveno.android.ui.content_details

import android.os.Bundle
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.repository.ContentRepository
import app.repository.ViewUtils.toResourceLiveData
import app.comment.ui.ContentLoadingFragmentArgs
import app.comment.ui.ShowSetupErrorFunction
import app.mainfeed.ToPrineZoDirections
import app.comment.ui.ToSubCommentsFragment
import app.mainfeed.ToWatchStreamDirections
import com.evveno.android.data.common.Resource
import com.evveno.android.model.Content
import com.evveno.android.model.ContentComment
import com.evveno.android.model.ContentType
import edson.alvarez.R
import org.koin.android.ext.android.inject

class ContentLoadingFragment : Fragment(R.layout.loading_fragment) {

    companion object {
        /**
         * Opens the sub-comment screen for comment with content attached, which is null on the
         * comment-only path; a null comment navigates nowhere and leaves the loader showing.
         */
        @JvmStatic
        fun openComment(fragment: ContentLoadingFragment, content: Content?, comment: ContentComment?) {
            comment?.let {
                fragment.findNavController().navigate(
                    ToSubCommentsFragment(content, comment, false),
                    fragment.popUpOptions
                )
            }
        }

        /**
         * Live content wins over any comment id; otherwise parentCommentId is tried before
         * commentId, and with neither set the plain detail screen opens. A null content, including
         * the one passed on fetch errors, shows the setup error instead.
         */
        @JvmStatic
        fun openContent(fragment: ContentLoadingFragment, content: Content?) {
            content?.let { c ->
                if (c.type == ContentType.LIVE) {
                    // Live content goes straight to the stream screen and ignores
                    // any comment ids.
                    fragment.findNavController().navigate(
                        ToWatchStreamDirections(c),
                        fragment.popUpOptions
                    )
                } else if (fragment.navArgs.parentCommentId != -1) {
                    // The comment is fetched after the content, and the content c that is already
                    // loaded is handed to openComment along with it.
                    fragment.contentRepository.fetchComment(fragment.navArgs.parentCommentId).observe(
                        fragment.viewLifecycleOwner
                    ) { r ->
                        when (r.status) {
                            Resource.Status.SUCCESS -> openComment(fragment, c, r.data)
                            // Re-entering with null skips every branch and reaches
                            // ShowSetupErrorFunction.
                            Resource.Status.ERROR -> openContent(fragment, null)
                            else -> {}
                        }
                    }
                } else if (fragment.navArgs.commentId != -1) {
                    fragment.contentRepository.fetchComment(fragment.navArgs.commentId).observe(
                        fragment.viewLifecycleOwner
                    ) { r ->
                        when (r.status) {
                            Resource.Status.SUCCESS -> openComment(fragment, c, r.data)
                            Resource.Status.ERROR -> openContent(fragment, null)
                            else -> {}
                        }
                    }
                } else {
                    // Both comment ids are -1 here, so the detail screen gets the content with no
                    // comment.
                    fragment.findNavController().navigate(
                        ToPrineZoDirections(c, null),
                        fragment.popUpOptions
                    )
                }
            } ?: ShowSetupErrorFunction(fragment).invoke()
        }
    }

    private val contentRepository: ContentRepository by inject()
    private val navArgs: ContentLoadingFragmentArgs by navArgs()

    /**
     * Bundle key for the id already opened, written in onSaveInstanceState and read back in
     * onActivityCreated.
     */
    private val lastOpenedKey = "last_opened"
    /**
     * Pops up to and including this loader, so Back from the destination skips the loading screen.
     */
    private val popUpOptions = NavOptions.Builder().setPopUpTo(R.id.contentLoadingFragment, true).build()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (navArgs.contentId > 0) {
            // On first creation savedInstanceState is null, the ?. call yields null and the fetch
            // runs; after recreation with 42 saved and a contentId of 42 the ids match and nothing
            // is fetched.
            if (savedInstanceState?.getInt(lastOpenedKey, -1) != navArgs.contentId) {
                contentRepository.getSingleContent(navArgs.contentId).toResourceLiveData().observe(viewLifecycleOwner) { r ->
                    when (r.status) {
                        // SUCCESS handles the data result and ERROR the failure; other statuses are
                        // ignored, so the loader stays up while loading.
                        Resource.Status.SUCCESS -> openContent(this, r.data)
                        Resource.Status.ERROR -> openContent(this, null)
                        else -> {}
                    }
                }
            } else {
                Log.d("PUSH", "Not opening it a second time!")
            }
        } else if (navArgs.parentCommentId != -1) {
            // No content is loaded on this path, so openComment receives null content with the
            // fetched comment.
            if (savedInstanceState?.getInt(lastOpenedKey, -1) != navArgs.parentCommentId) {
                contentRepository.fetchComment(navArgs.parentCommentId).observe(viewLifecycleOwner) { r ->
                    when (r.status) {
                        Resource.Status.SUCCESS -> openComment(this, null, r.data)
                        Resource.Status.ERROR -> openContent(this, null)
                        else -> {}
                    }
                }
            } else {
                Log.d("PUSH", "Not opening it a second time!")
            }
        } else if (navArgs.commentId != -1) {
            if (savedInstanceState?.getInt(lastOpenedKey, -1) != navArgs.commentId) {
                contentRepository.fetchComment(navArgs.commentId).observe(viewLifecycleOwner) { r ->
                    when (r.status) {
                        Resource.Status.SUCCESS -> openComment(this, null, r.data)
                        Resource.Status.ERROR -> openContent(this, null)
                        else -> {}
                    }
                }
            } else {
                Log.d("PUSH", "Not opening it a second time!")
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // While the loader is still the current destination nothing has been opened, so no id is
        // saved and a recreated fragment fetches again.
        if (findNavController().currentDestination?.id == R.id.contentLoadingFragment) return
        if (navArgs.contentId > 0) {
            outState.putInt(lastOpenedKey, navArgs.contentId)
        } else if (navArgs.parentCommentId != -1) {
            outState.putInt(lastOpenedKey, navArgs.parentCommentId)
        } else if (navArgs.commentId != -1) {
            outState.putInt(lastOpenedKey, navArgs.commentId)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
