package me.garrera.garrera.network

import kotlin.jvm.functions.Function1

/**
 * Passes the response text unchanged to the outer request's listener.
 */
class FullUrlWithGuidSuccessHandler(private val aResponse: String, private val callback: FullUrlWithGuidCallback) : Function1<NetworkManager, Unit> {
    override fun invoke(it: NetworkManager) {
        callback.request.listener.onRequestComplete(aResponse)
    }
}
