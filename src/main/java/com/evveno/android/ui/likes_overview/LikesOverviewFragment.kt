/*
 * Shows a paged list of users for the content passed in the navigation arguments, with a progress
 * indicator. The content id is handed to the view model's pageTrigger, and each emitted paged list
 * goes to the adapter. Row taps and retries come back through the two callbacks given to the
 * adapter.
 */
package com.evveno.android.ui.likes_overview

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import com.evveno.android.data.common.LoadStatus
import feature.likes.LikesAdapter
import feature.likes.LikesOverviewFragmentArgs
import feature.likes.LikesOverviewViewModel
import com.evveno.android.model.UserRole
import com.evveno.android.ui.BaseFragment
import edson.alvarez.R
import kotlinx.android.synthetic.main.likes_overview_fragment.*

class LikesOverviewFragment : BaseFragment(R.layout.likes_overview_fragment) {

    private val viewModel: LikesOverviewViewModel by viewModels()
    private val args by navArgs<LikesOverviewFragmentArgs>()

    // Only users whose role equals the FAN name open the public profile; any other role, or a null
    // role, does nothing.
    private val onUserClick: (String, String?) -> Unit = { userId, role ->
        if (role == UserRole.FAN.name)
            findNavController().navigate(R.id.publicProfileFragment, bundleOf("userId" to userId))
    }

    // Runs the retry action of the latest usersState when one is set; otherwise the tap is
    // ignored.
    private val onRetry: () -> Unit = {
        viewModel.usersState.value?.retry?.let { it() }
    }

    // Created with the fragment, so both callbacks exist before the list is attached.
    var adapter = LikesAdapter(onUserClick, onRetry)


    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(navigationBarVisible = true, title = getString(R.string.likes))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.pageTrigger.value = args.content.id

        rv_comments.layoutManager = LinearLayoutManager(context)
        rv_comments.adapter = adapter
        // Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed and
        // are not doubled when it is recreated.
        viewModel.pagedList.observe(viewLifecycleOwner, Observer {
            adapter.submitList(it)
        })
        // Any status other than LOADING, failures included, hides the progress indicator.
        viewModel.refreshState.observe(viewLifecycleOwner, Observer { state ->
            if (state.status == LoadStatus.LOADING)
                progress.show()
            else
                progress.hide()
        })

    }

    companion object {
        const val ZERO = 0
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
