/*
 * Is handed to an OkHttp enqueue for the close-room call and maps each outcome onto
 * onRequestComplete or onRequestFailed. The stored AnkoAsyncContext supplies the UI-thread hop, so
 * the listener is only ever called there.
 */
package me.garrera.garrera.network

import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

// Forwards the result of the close-room request to the listener on the UI thread.
internal class CloseRoomWithIdCallback (private val listener: NetworkManager.Listener,
                                        private val receiver: AnkoAsyncContext<NetworkManager>) : Callback {

    override fun onResponse(call: Call?, response: Response?) {
        // A 2xx status alone is not enough, because a null body text also counts as failure.
        if ((response != null) && response.isSuccessful) {
            val responseStr = response.body?.string()
            if (responseStr != null) {
                receiver.uiThread {
                    listener.onRequestComplete(responseStr)
                }
            } else {
                receiver.uiThread {
                    listener.onRequestFailed(IOException("Failed to closeRoomWithID: code = $response"))
                }
            }
        } else {
            // Non-2xx responses are closed without being read, so the connection is released.
            response?.close()
            receiver.uiThread {
                listener.onRequestFailed(IOException("Failed to closeRoomWithID: code = $response"))
            }
        }
    }

    override fun onFailure(call: Call?, e: IOException?) {
        receiver.uiThread {
            listener.onRequestFailed(IOException("Failed to closeRoomWithID: error = $e"))
        }
    }

}
