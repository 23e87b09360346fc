package me.garrera.garrera.network

import java.io.IOException

internal class NetworkManagerReceiveImageLambda1CallbackError constructor(
	private val callback: NetworkManagerReceiveImageLambda1Callback,
	private val e: IOException?
) : Function1<NetworkManager, Unit> {

	/**
	 * e only appears in the message text and is not attached as the cause; null shows as "null".
	 */
	override fun invoke(it: NetworkManager): Unit {
		this.callback.lambda.listener.onRequestFailed(IOException("Failed to closeRoomWithID: error = $e"))
	}
}
