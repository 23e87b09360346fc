/*
 * Receives the OkHttp result of the full-URL-by-guid call on a background thread and routes it to
 * one of four handlers. Each handler runs on the UI thread through the Anko async context, so the
 * listener is reached from the main thread.
 */
package me.garrera.garrera.network

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class FullUrlWithGuidCallback internal constructor(
    internal val request: FullUrlWithGuidRequest,
    private val asyncContext: AnkoAsyncContext<NetworkManager>) : Callback {

    override fun onResponse(call: Call, response: Response) {
        if (response != null && response.isSuccessful) {
            // string() reads the whole body once, on this background thread; a missing body goes
            // to the null-body handler instead.
            val responseBodyStr = response.body?.string()
            responseBodyStr?.let {
                asyncContext.uiThread(FullUrlWithGuidSuccessHandler(it, this))
            } ?: asyncContext.uiThread(FullUrlWithGuidNullBodyHandler(this, response))
        } else {
            asyncContext.uiThread(
                FullUrlWithGuidErrorResponseHandler(this, response))
        }
    }

    override fun onFailure(call: Call, e: IOException) {
        asyncContext.uiThread(FullUrlWithGuidFailureHandler(this, e))
    }
}
