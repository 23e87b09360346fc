/*
 * Invoked with an app auth token, it sends a GET to a fixed host plus the subdomains path. The
 * call uses a Bearer header rather than NetworkManager's token headers. It is enqueued on the
 * shared client with a SubdomainsCallback holding this handler, which also keeps the async
 * context.
 */
package me.garrera.garrera.network

import me.garrera.garrera.utils.HttpRequestNames

import okhttp3.Request

import org.jetbrains.anko.AnkoAsyncContext

internal class SubdomainsTokenHandler(
    val subdomainsRequest: SubdomainsRequest,
    val asyncContext: AnkoAsyncContext<NetworkManager>) : (String) -> Unit {
    override fun invoke(token: String) {
        val url = "https://api.sample-vendor.example" + HttpRequestNames.SubdomainsURL.value
        val request = Request.Builder()
            .url(url).method("GET", null)
            .addHeader("Authorization", "Bearer $token")
            .build()
        subdomainsRequest.manager.client.newCall(request).enqueue(SubdomainsCallback(this))
    }
}
