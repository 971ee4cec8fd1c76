/*
 * Enumerates three connectivity values: connected, disconnected and a forced retry.
 */
package com.evveno.android.data.api

enum class ConnectivityState {
    Connected,
    Disconnected,
    ForceRetry
}
