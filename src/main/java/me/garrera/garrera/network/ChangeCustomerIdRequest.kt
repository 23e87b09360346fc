/*
 * Builds a JSON PUT body holding the new customer id and sends it asynchronously through the
 * NetworkManager's shared OkHttp client with its token headers. The outcome then reaches the
 * listener through the AnkoAsyncContext's uiThread, because OkHttp callbacks arrive on a worker
 * thread.
 */
package me.garrera.garrera.network

import android.content.Context
import com.google.gson.GsonBuilder
import java.io.IOException
import me.garrera.garrera.model.UserSessionManager
import me.garrera.garrera.utils.HttpRequestNames
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

// Sends a PUT that sets the customer id of a room and reports the result on the UI thread.
internal class ChangeCustomerIdRequest (private val context: Context,
                                        private val manager: NetworkManager,
                                        private val customerId: String,
                                        private val roomId: String,
                                        private val listener: NetworkManager.Listener) : (AnkoAsyncContext<NetworkManager>)->Unit {

    /**
     * The parameter named context shadows the Android Context field. this.context below reaches
     * the field, while context.uiThread in the callbacks uses this AnkoAsyncContext.
     */
    override fun invoke(context: AnkoAsyncContext<NetworkManager>) {
        val mapObject = mapOf(Pair("customerId", customerId))
        val gson = GsonBuilder().disableHtmlEscaping().create()
        val body = gson.toJson(mapObject).toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        // roomId is appended directly after the path constant with no separator added, so any
        // slash has to come from the constant.
        val requestURL = "${UserSessionManager.instance.baseUrl()}${HttpRequestNames.ChangeCustomerDataForRoomWithIDURL.value}$roomId"
        val request = Request.Builder()
                .url(requestURL)
                .method("PUT",body)
                .headers(manager.getHeadersWithToken(this.context))
                .build()

        manager.client.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call?, response: Response?) {
                if ((response != null) && response.isSuccessful) {
                    // string() reads the whole body and closes it, so this path needs no separate
                    // close.
                    val responseStr = response.body?.string()
                    if (responseStr != null) {
                        context.uiThread {
                            listener.onRequestComplete(responseStr)
                        }
                    } else {
                        context.uiThread {
                            listener.onRequestFailed(IOException("Failed to getFullUrlWithGuid: code = $response"))
                        }
                    }
                } else {
                    // The unread response is closed to release its connection, and the message
                    // still embeds the response's text.
                    response?.close()
                    context.uiThread {
                        listener.onRequestFailed(IOException("Failed to getFullUrlWithGuid: code = $response"))
                    }
                }
            }

            // The original exception survives only as message text, not as a chained cause.
            override fun onFailure(call: Call?, e: IOException?) {
                context.uiThread {
                    listener.onRequestFailed(IOException("Failed to getFullUrlWithGuid: error = $e"))
                }
            }
        })
    }
}
