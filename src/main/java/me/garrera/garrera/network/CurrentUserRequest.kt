/*
 * Fetches the signed-in user with an authenticated GET, saves the parsed JSON as the current
 * user's info and then starts the account-info request for that user's account. The same listener
 * goes to both requests, so it can be notified once by each. Parse errors, non-2xx codes, null
 * bodies and network errors are all reported to the listener on the UI thread.
 */
package me.garrera.garrera.network

import android.content.Context

import java.io.IOException

import kotlin.jvm.functions.Function1

import me.garrera.garrera.model.UserSessionManager
import me.garrera.garrera.utils.HttpRequestNames

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread
import org.json.JSONException
import org.json.JSONObject

class CurrentUserRequest(private val aContext: Context,
                         private val networkManager: NetworkManager,
                         private val listener: NetworkManager.Listener) : Function1<AnkoAsyncContext<NetworkManager>, Unit> {
    override fun invoke(asyncContext: AnkoAsyncContext<NetworkManager>) {
        val baseURL = "${UserSessionManager.instance.baseUrl()}.service.example"
        val url = "${baseURL}${HttpRequestNames.CurrentUserURL.value}"

        val request = Request.Builder()
                .url(url)
                .method("GET", null)
                .headers(networkManager.getHeadersWithToken(aContext))
                .build()

        networkManager.client.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call?, response: Response?) {
                if (response != null && response.isSuccessful) {
                    val jsonString = response.body?.string()
                    if (jsonString != null) {
                        // A body that is not a JSON object is reported at once, and the return
                        // skips the generic failure below.
                        val json = try {
                            JSONObject(jsonString)
                        } catch (e: JSONException) {
                            asyncContext.uiThread {
                                listener.onRequestFailed(IOException("Failed to authenticate: error = $e"))
                            }
                            return
                        }
                        UserSessionManager.instance.saveCurrentUserInfo(networkManager.toHashMap(json))
                        // accountID is read only after saving, so it comes from the info just
                        // stored and may be null.
                        networkManager.getAccountInfoFromUserWithId(aContext, UserSessionManager.instance.currentUser?.accountID, listener)

                        asyncContext.uiThread {
                            listener.onRequestComplete(jsonString)
                        }

                        return
                    }
                }

                // Closing releases the response on the failure path; on success string() has
                // already closed the body.
                response?.close()
                asyncContext.uiThread {
                    listener.onRequestFailed(IOException("Failed to authenticate: code = $response"))
                }
            }

            override fun onFailure(call: Call?, e: IOException?) {
                asyncContext.uiThread {
                    listener.onRequestFailed(IOException("Failed to authenticate: error = $e"))
                }
            }

        })
    }
}
