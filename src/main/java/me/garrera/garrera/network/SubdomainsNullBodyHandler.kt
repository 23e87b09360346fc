/*
 * Handles a successful subdomains response that had no body by failing the listener, so a
 * body-less success is reported as an error.
 */
package me.garrera.garrera.network

import java.io.IOException

import okhttp3.Response

internal class SubdomainsNullBodyHandler(
    private val callback: SubdomainsCallback,
    private val response: Response?) : (NetworkManager) -> Unit {
    override fun invoke(manager: NetworkManager) {
        callback.handler.subdomainsRequest.listener.onRequestFailed(IOException("Failed to getSubdomains: code = $response"))
    }
}
