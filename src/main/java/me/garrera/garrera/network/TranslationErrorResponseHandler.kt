/*
 * Fails the translation listener with an IOException naming the response. It then writes the same
 * response to the debug log under the "Language" tag, so the listener is notified before logging.
 */
package me.garrera.garrera.network

import android.util.Log

import java.io.IOException

import okhttp3.Response

internal class TranslationErrorResponseHandler(
        private val callback: TranslationCallback,
        private val response: Response?) : (NetworkManager) -> Unit {
    override fun invoke(manager: NetworkManager) {
        callback.request.listener.onRequestFailed(
                IOException("Failed to getTranslation: code = $response"))
        Log.d("Language", "response: $response")
    }
}
