/*
 * Keeps ConnectivityLiveData in step with the device's default network. Construction posts the
 * current state once, then registers itself, so each later available or lost network posts
 * Connected or Disconnected. postValue lets these callbacks update the value from any thread.
 */
package com.evveno.android.data.api

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import org.koin.core.KoinComponent
import org.koin.core.inject

/** Follows the device's default network and posts Connected/Disconnected into ConnectivityLiveData. */
class ConnectivityMonitor(context: Context) : ConnectivityManager.NetworkCallback(), KoinComponent {

    private val connectivity: ConnectivityLiveData by inject()

    init {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        @Suppress("DEPRECATION")
        connectivity.postValue(
            if (manager.activeNetworkInfo?.isConnected == true) ConnectivityState.Connected else ConnectivityState.Disconnected
        )
        manager.registerDefaultNetworkCallback(this)
    }

    override fun onAvailable(network: Network) = connectivity.postValue(ConnectivityState.Connected)

    override fun onLost(network: Network) = connectivity.postValue(ConnectivityState.Disconnected)

    companion object {
        @Volatile
        private var instance: ConnectivityMonitor? = null

        // Double-checked locking on the volatile field means the first call builds and registers
        // the monitor, and later calls return that same monitor. Only the first call's context is
        // used.
        fun getInstance(context: Context): ConnectivityMonitor =
            instance ?: synchronized(this) { instance ?: ConnectivityMonitor(context).also { instance = it } }
    }
}
