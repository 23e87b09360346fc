/*
 * Reports an unsuccessful response to the listener reached through the owning
 * SendUserAgentCallback's owner, wrapping the response's toString in an IOException.
 */
package me.garrera.garrera.network

import java.io.IOException
import okhttp3.Response

internal class SendUserAgentErrorResponseHandler(
    private val owner: SendUserAgentCallback,
    private val response: Response
) : (NetworkManager) -> Unit {
    override fun invoke(p1: NetworkManager) {
        this.owner.owner.listener.onRequestFailed(IOException("Failed to getFullUrlWithGuid: code = $response"))
    }
}
