/*
 * Wraps the caught transport exception's text in a new IOException and passes it to the listener
 * of the callback's request.
 */
package me.garrera.garrera.network

import java.io.IOException

internal class ReceiveImageFailureHandler constructor(
	private val callback: ReceiveImageCallback,
	private val e: IOException?
) : Function1<NetworkManager, Unit> {

	override fun invoke(it: NetworkManager): Unit {
		this.callback.request.listener.onRequestFailed(IOException("Failed to closeRoomWithID: error = $e"))
	}
}
