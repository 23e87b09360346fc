/*
 * Declares the socket lifecycle contract: connect to a URL, reconnect, reconnect when needed,
 * close, and register event listeners.
 */
package me.garrera.garrera.network.socketManager

import android.content.Context

import io.socket.client.Socket

import java.net.URISyntaxException

interface SocketIO {
    @Throws(URISyntaxException::class)
    fun connectSocket(socketUrl: String)
    fun reconnectSocket()
    fun reconnectSocketIfNeeded()
    fun closeSocket()
    fun socketEventsHandler(context: Context, socketIO: Socket)
}
