package me.garrera.garrera.network

import kotlin.jvm.functions.Function1

/**
 * Passes the response text unchanged to the outer request's listener.
 */
class GetFullUrlWithGuidCallbackLambda1(private val aResponse: String, private val callback: GetFullUrlWithGuidCallback) : Function1<NetworkManager, Unit> {
    override fun invoke(it: NetworkManager) {
        callback.outer.listener.onRequestComplete(aResponse)
    }
}
