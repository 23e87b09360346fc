/*
 * Builds an authenticated GET for one account's data and sends it asynchronously on the shared
 * NetworkManager client. The callback parses the body as a JSON object, drops the ID key, stores
 * the rest as the current user's account info, then passes the raw body to the listener on the UI
 * thread. Every other outcome reports a failure to the listener there instead.
 */
package me.garrera.garrera.network

import android.content.Context
import android.util.Log

import java.io.IOException

import kotlin.jvm.functions.Function1

import me.garrera.garrera.model.UserSessionManager
import me.garrera.garrera.utils.HttpRequestNames
import me.garrera.garrera.utils.UserKeys

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread
import org.json.JSONException
import org.json.JSONObject

class AccountInfoFromUserWithIdRequest(private val aContext: Context,
                                       private val networkManager: NetworkManager,
                                       private val accountId: String,
                                       private val listener: NetworkManager.Listener) : Function1<AnkoAsyncContext<NetworkManager>, Unit> {
    override fun invoke(asyncContext: AnkoAsyncContext<NetworkManager>) {
        // The suffix, path and accountId are joined with no separators, so an empty accountId
        // yields a URL ending at the bare account path.
        val baseURL = "${UserSessionManager.instance.baseUrl()}.service.example"
        val url = "${baseURL}${HttpRequestNames.AccountByIDURL.value}${accountId}"

        val request = Request.Builder()
                .url(url)
                .method("GET", null)
                .headers(networkManager.getHeadersWithToken(aContext))
                .build()

        networkManager.client.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call?, response: Response?) {
                Log.d(NetworkManager.TAG, "getCurrentUser.onResponse: response = $response")
                if (response != null && response.isSuccessful) {
                    // OkHttp's string() reads the whole body and closes it, so the body can be
                    // read only this once.
                    val jsonString = response.body?.string()
                    val json = try { jsonString?.let { JSONObject(it) } } catch (e: JSONException) { null }
                    if (jsonString != null && json != null) {
                        // A body that is not a JSON object leaves json null and is reported as a
                        // failure below.
                        val map = networkManager.toHashMap(json)
                        // The ID entry is removed before saving, so the stored account map never
                        // carries that key.
                        map.remove(UserKeys.IDKey.value)
                        UserSessionManager.instance.saveCurrentUserAccountInfo(map)
                        // OkHttp runs onResponse on its own thread, so the listener is reached
                        // through uiThread.
                        asyncContext.uiThread {
                            listener.onRequestComplete(jsonString)
                        }

                        // Returning here skips the failure report below.
                        return
                    }
                }

                // A null response, a non-2xx code, a null body or a non-object body all end here.
                asyncContext.uiThread {
                    listener.onRequestFailed(IOException("Failed to getAccountInfoFromUserWithId: code = $response"))
                }
            }

            // Connection errors, timeouts and cancelled calls arrive here with no response at all.
            override fun onFailure(call: Call?, e: IOException?) {
                asyncContext.uiThread {
                    listener.onRequestFailed(IOException("Failed to getAccountInfoFromUserWithId: error = $e"))
                }
            }

        })
    }
}
