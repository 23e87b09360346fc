/*
 * A NetworkManager listener that ignores both completed and failed requests.
 */
package me.garrera.garrera

import me.garrera.garrera.network.NetworkManager

class SendClientLoadingListener : NetworkManager.Listener {
    override fun onRequestComplete(response: String) = Unit
    override fun onRequestFailed(error: Throwable) = Unit
}
