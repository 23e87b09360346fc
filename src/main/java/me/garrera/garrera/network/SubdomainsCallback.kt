/*
 * Mirrors the other callbacks for the subdomains call, but reaches the async context through the
 * SubdomainsTokenHandler that issued the request. Every handler can therefore walk back from this
 * callback to the original SubdomainsRequest and its listener.
 */
package me.garrera.garrera.network

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

import org.jetbrains.anko.uiThread

class SubdomainsCallback internal constructor(internal val handler: SubdomainsTokenHandler) : Callback {

    override fun onResponse(call: Call?, response: Response?) {
        // Non-2xx codes and a null response both go to the error-response handler.
        if (response != null && response.isSuccessful) {
            val responseBodyStr = response.body?.string()
            responseBodyStr?.let {
                handler.asyncContext.uiThread(SubdomainsSuccessHandler(it, this))
            } ?: handler.asyncContext.uiThread(SubdomainsNullBodyHandler(this, response))
        } else {
            handler.asyncContext.uiThread(SubdomainsErrorResponseHandler(this, response))
        }
    }

    override fun onFailure(call: Call?, e: IOException?) {
        handler.asyncContext.uiThread(SubdomainsFailureHandler(this, e))
    }
}
