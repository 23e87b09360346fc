/*
 * Reports a failed full-URL request to the listener of the callback's request, naming the response
 * in the error; the NetworkManager argument is unused.
 */
package me.garrera.garrera.network

import java.io.IOException

import kotlin.jvm.functions.Function1

import okhttp3.Response

class FullUrlWithGuidNullBodyHandler(private val callback: FullUrlWithGuidCallback, private val response: Response) : Function1<NetworkManager, Unit> {
    override fun invoke(it: NetworkManager) {
        callback.request.listener.onRequestFailed(IOException("Failed to getFullUrlWithGuid: code = $response"))
    }
}
