/*
 * Hands the response text, already read, to onRequestComplete on the listener of the callback's
 * request.
 */
package me.garrera.garrera.network

internal class ReceiveImageSuccessHandler constructor(
	private val aResponse: String,
	private val callback: ReceiveImageCallback
) : Function1<NetworkManager, Unit> {

	override fun invoke(it: NetworkManager): Unit {
		this.callback.request.listener.onRequestComplete(aResponse)
	}
}
