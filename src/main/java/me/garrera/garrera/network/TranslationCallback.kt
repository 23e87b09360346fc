/*
 * Routes the translation call's outcome to one of four handlers on the UI thread via the Anko
 * async context. Unlike the other callbacks, the success handler also receives the Response, which
 * it uses for logging. The body is still read here with string(), on the background thread, since
 * it can be consumed only once.
 */
package me.garrera.garrera.network

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class TranslationCallback(
        val request: TranslationRequest,
        private val asyncContext: AnkoAsyncContext<NetworkManager>) : Callback {

    override fun onResponse(call: Call?, response: Response?) {
        if (response != null && response.isSuccessful) {
            val responseBodyStr = response.body?.string()
            responseBodyStr?.let {
                asyncContext.uiThread(TranslationSuccessHandler(it, this, response))
            } ?: asyncContext.uiThread(TranslationNullBodyHandler(this, response))
        } else {
            asyncContext.uiThread(TranslationErrorResponseHandler(this, response))
        }
    }

    override fun onFailure(call: Call?, e: IOException?) {
        asyncContext.uiThread(TranslationFailureHandler(this, e))
    }
}
