/*
 * Delivers a successful response body to the listener of the owning SendUserAgentCallback's owner.
 */
package me.garrera.garrera.network

internal class SendUserAgentSuccessHandler(
    private val response: String,
    private val owner: SendUserAgentCallback
) : (NetworkManager) -> Unit {
    override fun invoke(p1: NetworkManager) {
        this.owner.owner.listener.onRequestComplete(this.response)
    }
}
