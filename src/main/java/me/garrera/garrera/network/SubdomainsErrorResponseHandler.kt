/*
 * Fails the subdomains listener with an IOException whose message includes the response's string
 * form, reached through the callback, token handler and request chain.
 */
package me.garrera.garrera.network

import java.io.IOException

import okhttp3.Response

internal class SubdomainsErrorResponseHandler(
    private val callback: SubdomainsCallback,
    private val response: Response?) : (NetworkManager) -> Unit {
    override fun invoke(manager: NetworkManager) {
        callback.handler.subdomainsRequest.listener.onRequestFailed(IOException("Failed to getSubdomains: code = $response"))
    }
}
