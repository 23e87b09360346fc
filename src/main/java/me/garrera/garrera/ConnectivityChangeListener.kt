/*
 * Implements the connectivity listener as a no-op, so every state change is ignored.
 */
package me.garrera.garrera

import me.garrera.garrera.network.ConnectivityStateReceiver

class ConnectivityChangeListener : ConnectivityStateReceiver.Listener {
    override fun onConnectivityStateChanged(isConnected: Boolean) = Unit
}
