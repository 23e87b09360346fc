/*
 * Posts a single client-loading event log to a fixed endpoint host rather than the session base
 * URL. The outcome goes to the listener on the main thread via uiThread. Only a successful
 * response with a readable body counts as complete. A missing body, a non-success code, a null
 * response or a transport error all reach onRequestFailed as an IOException.
 */
package me.garrera.garrera.network

import android.util.Log
import com.google.gson.GsonBuilder
import java.io.IOException
import me.garrera.garrera.utils.HttpRequestNames
import me.garrera.garrera.utils.SessionKeys
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

internal class SendClientLoadingEventLogRequest(
    private val manager: NetworkManager,
    private val listener: NetworkManager.Listener) : (AnkoAsyncContext<NetworkManager>) -> Unit {

    override fun invoke(p1: AnkoAsyncContext<NetworkManager>) {

        val url = "https://api.sdk-service.example" + HttpRequestNames.EventLogsURL.value

        // Every field besides the event type is a fixed placeholder, so the payload does not
        // depend on any room or session state.
        val map = mapOf(
            SessionKeys.SocketTypeParamKey.key to "CLIENT_LOADING",
            SessionKeys.UniqueIdKey.key to "none",
            SessionKeys.RoomKey.key to "none",
            SessionKeys.SocketMetaParamKey.key to "")
        val json = GsonBuilder().disableHtmlEscaping().create().toJson(map)
        val body = json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        // Sent without the auth token headers
        val request = Request.Builder().url(url).method("POST", body).build()

        this.manager.client.newCall(request).enqueue(object : okhttp3.Callback {
            override fun onFailure(call: okhttp3.Call, e: IOException) {
                p1.uiThread { this@SendClientLoadingEventLogRequest.listener.onRequestFailed(
                    IOException("Failed to login: error = $e")) }
            }

            override fun onResponse(call: okhttp3.Call, response: okhttp3.Response?) {
                Log.d(NetworkManager.TAG, "login.onResponse: response = $response")
                if (response != null && response.isSuccessful) {
                    // The return keeps a successful body from also triggering the failure callback
                    // below.
                    response.body?.string()?.let { p1.uiThread { this@SendClientLoadingEventLogRequest.listener.onRequestComplete(it) }; return }
                    p1.uiThread { this@SendClientLoadingEventLogRequest.listener.onRequestFailed(IOException("Failed to login: code = $response")) }
                } else {
                    // The unsuccessful response is closed here to release its connection, since
                    // its body is not read. The failure message then carries the response's
                    // toString.
                    response?.close()
                    p1.uiThread { this@SendClientLoadingEventLogRequest.listener.onRequestFailed(IOException("Failed to login: code = $response")) }
                }
            }
        })
    }
}
