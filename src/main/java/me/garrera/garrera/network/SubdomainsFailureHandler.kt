/*
 * Passes a network failure of the subdomains call to the listener as a new IOException quoting the
 * original exception, or "null".
 */
package me.garrera.garrera.network

import java.io.IOException

internal class SubdomainsFailureHandler(
    private val callback: SubdomainsCallback,
    private val e: IOException?) : (NetworkManager) -> Unit {
    override fun invoke(manager: NetworkManager) {
        callback.handler.subdomainsRequest.listener.onRequestFailed(IOException("Failed to getSubdomains: error = $e"))
    }
}
