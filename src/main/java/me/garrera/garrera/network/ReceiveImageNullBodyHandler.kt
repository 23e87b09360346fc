/*
 * Passes an IOException that describes the response to onRequestFailed on the callback's request
 * listener. The NetworkManager argument is not read.
 */
package me.garrera.garrera.network

import java.io.IOException
import okhttp3.Response

internal class ReceiveImageNullBodyHandler constructor(
	private val callback: ReceiveImageCallback,
	private val response: Response?
) : Function1<NetworkManager, Unit> {

	override fun invoke(it: NetworkManager): Unit {
		this.callback.request.listener.onRequestFailed(IOException("Failed to closeRoomWithID: code = $response"))
	}
}
