/*
 * Turns a transport-level failure of the full-URL-by-guid call into a new IOException for the
 * listener, quoting the original exception or "null".
 */
package me.garrera.garrera.network

import java.io.IOException

internal class FullUrlWithGuidFailureHandler(
    private val callback: FullUrlWithGuidCallback,
    private val e: IOException?) : (NetworkManager) -> Unit {
    override fun invoke(manager: NetworkManager) {
        callback.request.listener.onRequestFailed(
            IOException("Failed to getFullUrlWithGuid: error = $e"))
    }
}
