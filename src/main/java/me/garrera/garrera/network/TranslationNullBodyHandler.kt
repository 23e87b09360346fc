/*
 * Covers a successful translation response without a body. It logs the response under "Language"
 * and then reports a failure, so callers see an error rather than an empty completion.
 */
package me.garrera.garrera.network

import android.util.Log

import java.io.IOException

import okhttp3.Response

internal class TranslationNullBodyHandler(
        private val callback: TranslationCallback,
        private val response: Response?) : (NetworkManager) -> Unit {
    override fun invoke(manager: NetworkManager) {
        Log.d("Language", "response: $response")
        callback.request.listener.onRequestFailed(IOException("Failed to getTranslation: code = $response"))
    }
}
