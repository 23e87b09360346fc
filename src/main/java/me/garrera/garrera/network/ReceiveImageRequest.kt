/*
 * Sends an authenticated PUT to the room URL for one room, with the requested type as JSON, on the
 * manager's shared OkHttp client. Each outcome goes to its own handler object, scheduled through
 * the async context's uiThread. The four outcomes are a successful body, a successful call with no
 * body, an unsuccessful or null response, and a transport failure.
 */
package me.garrera.garrera.network

import android.content.Context
import com.google.gson.GsonBuilder
import java.io.IOException
import me.garrera.garrera.model.UserSessionManager
import me.garrera.garrera.utils.HttpRequestNames
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

internal class ReceiveImageRequest(
    private val context: Context,
    private val manager: NetworkManager,
    private val roomId: String,
    private val type: String,
    private val listener: NetworkManager.Listener) : (AnkoAsyncContext<NetworkManager>) -> Unit {

    override fun invoke(p1: AnkoAsyncContext<NetworkManager>) {
        val url = "${UserSessionManager.instance.baseUrl()}${HttpRequestNames.RoomByIDURL.value}${this.roomId}"
        val map = mapOf("type" to this.type)
        val json = GsonBuilder().disableHtmlEscaping().create().toJson(map)
        val body = json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        val request = Request.Builder().url(url).method("PUT", body).headers(this.manager.getHeadersWithToken(this.context)).build()

        this.manager.client.newCall(request).enqueue(object :
            okhttp3.Callback {
            override fun onResponse(call: okhttp3.Call, response: okhttp3.Response?) {
                if (response != null && response.isSuccessful) {
                    response.body?.string()?.let {
                        // Inside the object expression, this is the Callback, not
                        // ReceiveImageRequest. The return stops the null-body handler from also
                        // being scheduled.
                        p1.uiThread(ReceiveImageSuccessHandler(it, this))
                        return
                    }
                    p1.uiThread(ReceiveImageNullBodyHandler(this, response))
                } else {
                    p1.uiThread(ReceiveImageErrorResponseHandler(this, response))
                }
            }

            override fun onFailure(call: okhttp3.Call, e: IOException) {
                p1.uiThread(ReceiveImageFailureHandler(this, e))
            }
        })
    }
}
