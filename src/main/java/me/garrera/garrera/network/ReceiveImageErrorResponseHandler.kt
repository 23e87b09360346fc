/*
 * Reports a failed image response to onRequestFailed on the listener of the callback's request,
 * with the response in the message.
 */
package me.garrera.garrera.network

import java.io.IOException
import okhttp3.Response

internal class ReceiveImageErrorResponseHandler constructor(
	private val callback: ReceiveImageCallback,
	private val response: Response?
) : Function1<NetworkManager, Unit> {

	override fun invoke(it: NetworkManager): Unit {
		this.callback.request.listener.onRequestFailed(IOException("Failed to closeRoomWithID: code = $response"))
	}
}
