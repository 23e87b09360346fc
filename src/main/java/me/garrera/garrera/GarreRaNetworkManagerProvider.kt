/*
 * A factory function that builds a new NetworkManager on every call.
 */
package me.garrera.garrera

import me.garrera.garrera.network.NetworkManager

internal object GarreRaNetworkManagerProvider : () -> NetworkManager {
    override fun invoke(): NetworkManager = NetworkManager()
}
