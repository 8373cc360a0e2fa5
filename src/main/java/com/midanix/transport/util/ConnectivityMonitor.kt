/*
 * Reports whether the device has an internet-capable network, as a cold Flow built on
 * ConnectivityManager's default-network callback. Each collector registers its own callback, gets
 * the current state at once, and unregisters when collection ends. Equal consecutive values are
 * dropped.
 */
package com.midanix.transport.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ConnectivityMonitor @Inject constructor(
    @ApplicationContext private val context: Context
) {
    private val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * Emits the current state first, then every change of the default network.
     */
    val isOnline: Flow<Boolean> = callbackFlow {
        val callback = object : ConnectivityManager.NetworkCallback() {
            // A newly available default network counts as online without checking its
            // capabilities.
            override fun onAvailable(network: Network) { trySend(true) }
            // On loss the active network is read again, since another one may already have taken
            // over.
            override fun onLost(network: Network) { trySend(currentlyOnline()) }
        }
        // Sent before registering, so a collector has a value straight away.
        trySend(currentlyOnline())
        manager.registerDefaultNetworkCallback(callback)
        awaitClose { manager.unregisterNetworkCallback(callback) }
    }.distinctUntilChanged()

    /**
     * False when there is no active network or it lacks the internet capability.
     */
    private fun currentlyOnline(): Boolean =
        manager.getNetworkCapabilities(manager.activeNetwork)
            ?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
}
