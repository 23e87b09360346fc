/*
 * Wraps a translation transport failure in a fresh IOException carrying the original exception's
 * text and hands it to onRequestFailed.
 */
package me.garrera.garrera.network

import java.io.IOException

internal class TranslationFailureHandler(
        private val callback: TranslationCallback,
        private val e: IOException?) : (NetworkManager) -> Unit {
    override fun invoke(manager: NetworkManager) {
        callback.request.listener.onRequestFailed(
                IOException("Failed to getTranslation: error = $e"))
    }
}
