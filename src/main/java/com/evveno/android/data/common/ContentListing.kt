package com.evveno.android.data.common

import androidx.lifecycle.LiveData
import androidx.paging.PagedList

/** A paged list with its loading states and the actions that reload it. */
data class ContentListing<T>(
    val pagedList: LiveData<PagedList<T>>,
    val networkState: LiveData<NetworkState>,
    val refreshState: LiveData<NetworkState>,
    val retry: () -> Unit,
    val refresh: () -> Unit
)
