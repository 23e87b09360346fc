package me.garrera.garrera.network

import java.io.IOException
import okhttp3.Response

internal class NetworkManagerReceiveImageLambda1CallbackResponseCodeFailureAlt constructor(
	private val callback: NetworkManagerReceiveImageLambda1Callback,
	private val response: Response?
) : Function1<NetworkManager, Unit> {

	/**
	 * A null response appears as "code = null"; otherwise the message holds the Response's string
	 * form.
	 */
	override fun invoke(it: NetworkManager): Unit {
		this.callback.lambda.listener.onRequestFailed(IOException("Failed to closeRoomWithID: code = $response"))
	}
}
