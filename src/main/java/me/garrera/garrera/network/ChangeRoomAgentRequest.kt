/*
 * Sends the new agent value for one room as a JSON PUT with token headers, over the
 * NetworkManager's shared client. Success needs both a 2xx status and a non-null body text. Every
 * other path, including transport errors, ends in onRequestFailed with a fresh IOException.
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

// Sends a PUT that sets the agent of a room and reports the result on the UI thread.
internal class ChangeRoomAgentRequest (private val context: Context,
                                       private val manager: NetworkManager,
                                       private val roomId: String,
                                       private val agentValue: String,
                                       private val listener: NetworkManager.Listener) : (AnkoAsyncContext<NetworkManager>)->Unit {

    /**
     * this.context is the Android Context field used for the headers. The bare context inside the
     * callback is this AnkoAsyncContext parameter.
     */
    override fun invoke(context: AnkoAsyncContext<NetworkManager>) {
        // roomId is concatenated straight onto the path constant, so any slash between path and id
        // comes from the constant.
        val requestURL = "${UserSessionManager.instance.baseUrl()}${HttpRequestNames.ChangeRoomAgent.value}$roomId"

        val mapObject = mapOf(Pair("agent", agentValue))
        val gson = GsonBuilder().disableHtmlEscaping().create()
        val body = gson.toJson(mapObject).toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

        val request = Request.Builder()
                .url(requestURL)
                .method("PUT", body)
                .headers(manager.getHeadersWithToken(this.context))
                .build()

        // enqueue returns at once, and the callback runs on an OkHttp worker thread, hence the
        // uiThread hops.
        manager.client.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call?, response: Response?) {
                if ((response != null) && response.isSuccessful) {
                    val responseStr = response.body?.string()
                    if (responseStr != null) {
                        // Anko's uiThread skips the block if the NetworkManager behind this
                        // context has been garbage collected, and then the listener hears nothing.
                        context.uiThread {
                            listener.onRequestComplete(responseStr)
                        }
                    } else {
                        context.uiThread {
                            listener.onRequestFailed(IOException("Failed to changeRoomAgent: code = $response"))
                        }
                    }
                } else {
                    response?.close()
                    context.uiThread {
                        listener.onRequestFailed(IOException("Failed to changeRoomAgent: code = $response"))
                    }
                }
            }

            override fun onFailure(call: Call?, e: IOException?) {
                context.uiThread {
                    listener.onRequestFailed(IOException("Failed to changeRoomAgent: error = $e"))
                }
            }
        })
    }
}
