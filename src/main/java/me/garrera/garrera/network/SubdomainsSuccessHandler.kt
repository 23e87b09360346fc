/*
 * Delivers the raw, unparsed subdomains response body to the listener's onRequestComplete on the
 * UI thread.
 */
package me.garrera.garrera.network

internal class SubdomainsSuccessHandler(
    private val aResponse: String,
    private val callback: SubdomainsCallback) : (NetworkManager) -> Unit {
    override fun invoke(manager: NetworkManager) {
        callback.handler.subdomainsRequest.listener.onRequestComplete(aResponse)
    }
}
