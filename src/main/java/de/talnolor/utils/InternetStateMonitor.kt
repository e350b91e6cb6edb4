/*
 * Keeps a process-wide list of connectivity listeners, which all share one default-network
 * callback. The first listener added registers that callback with ConnectivityManager, and
 * removing the last listener unregisters it. System events reach a snapshot of the list:
 * onAvailable sends true and onLost sends false. Each new listener also gets one immediate online
 * check, so it does not have to wait for the next system event.
 */
package de.talnolor.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import androidx.core.content.ContextCompat
import java.util.ArrayList

/**
 * This class manages callbacks so the UI views get notified about connectivity changes
 */
object InternetStateMonitor {

    private val listeners: ArrayList<(connection: Boolean) -> Unit> = ArrayList()
    private var connectivityManager: ConnectivityManager? = null

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            // The list is copied under the lock and invoked outside it, so a listener can add or
            // remove itself during the call without a ConcurrentModificationException.
            synchronized(listeners) { listeners.toList() }.forEach { it.invoke(true) }
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            synchronized(listeners) { listeners.toList() }.forEach { it.invoke(false) }
        }
    }

    private fun registerNetworkCallback(context: Context) {
        val connectivityManager = ContextCompat.getSystemService(context, ConnectivityManager::class.java)
        connectivityManager?.registerDefaultNetworkCallback(networkCallback)
        this.connectivityManager = connectivityManager
    }

    private fun unregisterNetworkCallback() {
        val connectivityManager = this.connectivityManager
        if (connectivityManager != null) {
            // Any exception from unregistering is swallowed; ConnectivityManager throws, for
            // example, when the callback is not currently registered.
            kotlin.runCatching {
                connectivityManager.unregisterNetworkCallback(networkCallback)
            }
        }
    }

    /**
     * Register for online / offline changes
     * [onConnectionStateChange] Update the state of views immediately, e.g. a boolean variable
     */
    fun addListener(context: Context, onConnectionStateChange: (connection: Boolean) -> Unit) {
        synchronized(listeners) {
            listeners.add(onConnectionStateChange)
            // Only the change from zero to one listener registers, so one callback stays
            // registered. Later contexts are used only for their initial online check.
            if (listeners.count() == 1) registerNetworkCallback(context)
        }
        // This runs outside the lock and is skipped when no ConnectivityManager was obtained. In
        // that case the listener gets no initial value.
        if (connectivityManager != null) onConnectionStateChange(context.isDeviceOnline()) // Initial status check (without callback by the system)
    }

    /**
     * De-register callbacks for online / offline changes
     */
    fun removeListener(onConnectionStateChange: (connection: Boolean) -> Unit) {
        synchronized(listeners) {
            // Removal matches by lambda equality, so the caller must pass the same function
            // instance it gave to addListener.
            listeners.remove(onConnectionStateChange)
            if (listeners.isEmpty()) unregisterNetworkCallback()
        }
    }
}
