/*
 * Reports an unsuccessful or absent HTTP response for the full-URL-by-guid request to the
 * request's listener as an IOException. The message embeds the Response's string form, or "null"
 * when there is none.
 */
package me.garrera.garrera.network

import java.io.IOException

import okhttp3.Response

internal class FullUrlWithGuidErrorResponseHandler(
    private val callback: FullUrlWithGuidCallback,
    private val response: Response?) : (NetworkManager) -> Unit {
    override fun invoke(manager: NetworkManager) {
        // Every error code, and a null response, is reported to the listener.
        when (response?.code) {
            404 -> callback.request.listener.onRequestFailed(
                IOException("Failed to getFullUrlWithGuid: code = $response"))
            else -> callback.request.listener.onRequestFailed(
                IOException("Failed to getFullUrlWithGuid: code = $response"))
        }
    }
}
