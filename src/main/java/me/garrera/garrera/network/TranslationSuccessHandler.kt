/*
 * Logs the Response under the "Language" tag, then passes the body string already read by
 * TranslationCallback to onRequestComplete. The Response is used here only for that log.
 */
package me.garrera.garrera.network

import android.util.Log

import okhttp3.Response

internal class TranslationSuccessHandler(
        private val aResponse: String,
        private val callback: TranslationCallback,
        private val response: Response?) : (NetworkManager) -> Unit {
    override fun invoke(manager: NetworkManager) {
        Log.d("Language", "response: $response")
        callback.request.listener.onRequestComplete(aResponse)
    }
}
