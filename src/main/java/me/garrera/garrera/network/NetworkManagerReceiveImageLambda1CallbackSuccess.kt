package me.garrera.garrera.network

internal class NetworkManagerReceiveImageLambda1CallbackSuccess constructor(
	private val aResponse: String,
	private val callback: NetworkManagerReceiveImageLambda1Callback
) : Function1<NetworkManager, Unit> {

	/**
	 * The NetworkManager argument is unused; only the already-read body string is passed on.
	 */
	override fun invoke(it: NetworkManager): Unit {
		this.callback.lambda.listener.onRequestComplete(aResponse)
	}
}
