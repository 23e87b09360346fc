/*
 * Reports the device brand and Android release to the server for one room by sending a JSON PUT,
 * then hands the outcome to a NetworkManager.Listener. The class is itself a function on an
 * AnkoAsyncContext, so an instance can be run as an Anko async block. invoke builds the payload,
 * takes the HTTP client and token headers from the NetworkManager, and enqueues the call. OkHttp
 * answers on its own thread, so each result path posts a single listener call back through
 * uiThread.
 */
package me.garrera.garrera.network

import android.content.Context
import android.os.Build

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

internal class SendUserAgentRequest(
        private val aContext: Context,
        private val manager: NetworkManager,
        private val roomId: String,
        private val listener: NetworkManager.Listener
) : (AnkoAsyncContext<NetworkManager>) -> Unit {

    override fun invoke(asyncContext: AnkoAsyncContext<NetworkManager>) {
        val phoneName = Build.BRAND
        val phoneOS = "Android" + " " + Build.VERSION.RELEASE
        // The nesting yields {"info":{"meta":{"isNative":true,"model":brand,"os":"Android
        // <release>"}},"isNative":true,"clientUsingFs":false}, with keys in the order written
        // because mapOf keeps insertion order.
        val dataCampaignInfo = mapOf(
                Pair("isNative", true),
                Pair("model", phoneName),
                Pair("os", phoneOS)
        )
        val data = mapOf(
                Pair("meta", dataCampaignInfo)
        )

        val payloadMap = mapOf(
                Pair("info", data),
                Pair("isNative", true),
                Pair("clientUsingFs", false)
        )

        val payloadJson = GsonBuilder().disableHtmlEscaping().create().toJson(payloadMap)
        val body = payloadJson.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

        // The pieces are joined with no separator, so the room id follows the DeviceInfo path
        // directly.
        val fullUrl: String = UserSessionManager.instance.baseUrl() + HttpRequestNames.DeviceInfo.value + roomId
        val request = Request.Builder().url(fullUrl).method("PUT", body).headers(manager.getHeadersWithToken(aContext)).build()
        manager.client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call?, e: IOException) {
                asyncContext.uiThread {
                    listener.onRequestFailed(IOException("Failed to getFullUrlWithGuid: error = $e"))
                }
            }

            override fun onResponse(call: Call?, response: Response?) {
                if (response == null || !response.isSuccessful) {
                    // Closing the body of a rejected response releases its connection; a null
                    // response has nothing to close.
                    response?.body?.close()
                    asyncContext.uiThread {
                        listener.onRequestFailed(IOException("Failed to getFullUrlWithGuid: code = $response"))
                    }
                    return
                }

                // string() reads the whole body and closes it, and the fallback below is reached
                // only when the response has no body.
                response.body?.let { body ->
                    body.string()?.let { responseJson ->
                        asyncContext.uiThread {
                            listener.onRequestSucceeded(responseJson)
                        }
                        return
                    }
                }
                // successful response without a readable body
                asyncContext.uiThread {
                    listener.onRequestFailed(IOException("Failed to getFullUrlWithGuid: code = $response"))
                }
                return
            }

        })
    }

}
