/*
 * Runs as an Anko background task that builds the authenticated GET for a guid's full URL. It
 * joins the session's base URL, the request name and the guid, then attaches NetworkManager's
 * token headers. It enqueues the call on the shared client with a FullUrlWithGuidCallback that
 * carries this request and the async context for the UI-thread reply.
 */
package me.garrera.garrera.network

import android.content.Context

import me.garrera.garrera.model.UserSessionManager
import me.garrera.garrera.utils.HttpRequestNames

import okhttp3.Request

import org.jetbrains.anko.AnkoAsyncContext

internal class FullUrlWithGuidRequest(
    private val aContext: Context,
    val manager: NetworkManager,
    private val guid: String,
    val listener: NetworkManager.Listener) : (AnkoAsyncContext<NetworkManager>) -> Unit {

    override fun invoke(asyncContext: AnkoAsyncContext<NetworkManager>) {
        val url = UserSessionManager.instance.baseUrl() +
            HttpRequestNames.GetFullUrlWithGuid.value +
            guid
        val request = Request.Builder()
            .url(url)
            .method("GET", null)
            .headers(manager.getHeadersWithToken(aContext))
            .build()
        // enqueue returns at once, and the reply arrives later on an OkHttp dispatcher thread.
        manager.client.newCall(request).enqueue(FullUrlWithGuidCallback(this, asyncContext))
    }
}
