package com.evveno.android.data.api

import androidx.lifecycle.MutableLiveData

/** The network state that Api's cache and the view models follow; ConnectivityMonitor posts into it. */
class ConnectivityLiveData : MutableLiveData<ConnectivityState>()
