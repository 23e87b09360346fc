/*
 * Sends an authenticated PUT that sets the clientLoading event to true for one room. The response
 * body or an error then goes to the listener on the main thread through uiThread. The request uses
 * the manager's shared client and its token headers, and nothing is retried when it fails.
 */
package me.garrera.garrera.network

import android.content.Context
import android.util.Log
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

internal class SendReportedFieldRequest(
    private val context: Context,
    private val manager: NetworkManager,
    private val roomId: String,
    private val listener: NetworkManager.Listener) : (AnkoAsyncContext<NetworkManager>) -> Unit {

    override fun invoke(p1: AnkoAsyncContext<NetworkManager>) {
        // Serialises to {"event":{"key":"clientLoading","value":true}}, where the value is the
        // boolean true, not a string.
        val map = mapOf("event" to mapOf("key" to "clientLoading", "value" to true))
        val json = GsonBuilder().disableHtmlEscaping().create().toJson(map)
        val body = json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        // The room id sits between two path fragments, so with base B, fragments P1 and P2, and
        // room "42" the URL is B + P1 + "42" + P2.
        val url = "${UserSessionManager.instance.baseUrl()}${HttpRequestNames.SetReportedFieldURL1.value}${this.roomId}${HttpRequestNames.SetReportedFieldURL2.value}"
        val request = Request.Builder().url(url).method("PUT", body).headers(this.manager.getHeadersWithToken(this.context)).build()

        this.manager.client.newCall(request).enqueue(object :
            okhttp3.Callback {
            override fun onResponse(call: okhttp3.Call, response: okhttp3.Response?) {
                Log.d(NetworkManager.TAG, "getFullUrlWithGuid.onResponse: response = $response")
                if (response != null && response.isSuccessful) {
                    // A successful call with a body completes and returns. A null body falls
                    // through to the failure callback.
                    response.body?.string()?.let { p1.uiThread { this@SendReportedFieldRequest.listener.onRequestComplete(it) }; return }
                    p1.uiThread { this@SendReportedFieldRequest.listener.onRequestFailed(IOException("Failed to getFullUrlWithGuid: code = $response")) }
                } else {
                    p1.uiThread { this@SendReportedFieldRequest.listener.onRequestFailed(IOException("Failed to getFullUrlWithGuid: code = $response")) }
                }
            }

            override fun onFailure(call: okhttp3.Call, e: IOException) {
                p1.uiThread { this@SendReportedFieldRequest.listener.onRequestFailed(IOException("Failed to getFullUrlWithGuid: error = $e")) }
            }
        })
    }
}
