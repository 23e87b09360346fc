/*
 * Sends the username and password as a login POST on the manager's OkHttp client, stores the
 * returned token on the manager, and reports the result to the listener. It runs as a block with
 * an Anko async receiver, and every listener call goes through receiver.uiThread. The call
 * succeeds only with a 2xx status, a non-null body and a string "token" field. Any other outcome
 * calls onRequestFailed with an IOException.
 */
package me.garrera.garrera.network

import android.util.Base64
import com.google.gson.GsonBuilder
import java.io.IOException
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
import org.json.JSONObject

internal class LoginRequest constructor(
	private val manager: NetworkManager,
	private val username: String,
	private val password: String,
	private val listener: NetworkManager.Listener
) : Function1<AnkoAsyncContext<NetworkManager>, Unit> {

	override operator fun invoke(receiver: AnkoAsyncContext<NetworkManager>): Unit {

		val url = "https://api.service.example${HttpRequestNames.Login.value}"

		val map = mapOf(
				Pair("userName", username),
				Pair("password", password)
		)
		// the credentials are sent as Base64-encoded JSON inside "loginData"
		val json = GsonBuilder().create().toJson(map)
		val base64EncodedJsonString = Base64.encodeToString(json.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)

		val loginMap = mapOf(
				Pair("loginData", base64EncodedJsonString)
		)

		val string = GsonBuilder().disableHtmlEscaping().create().toJson(loginMap)
		val body = string.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

		val request = Request.Builder()
				.url(url)
				.method("POST", body)
				.build()

		manager.client.newCall(request).enqueue(object : Callback {

			override fun onResponse(call: Call?, response: Response?) {
				if (response == null || !response.isSuccessful) {
					// The body is never read on this path, so the response is closed here to free
					// the connection.
					response?.close()
					receiver.uiThread {
						listener.onRequestFailed(IOException("Failed to login: code = $response"))
					}
				} else {
					// string() reads the body to the end. A null body fails without setting the
					// token.
					val aResponse = response.body?.string() ?: run {
						receiver.uiThread {
							listener.onRequestFailed(IOException("Failed to login: code = $response"))
						}
						return
					}
					try {
						val json = JSONObject(aResponse)
						// A missing key throws in get, and a non-string value fails the cast, so
						// both go to the catch. The token is set before onRequestComplete runs.
						manager.token = json.get("token") as String
					} catch (e: Exception) {
						receiver.uiThread {
							listener.onRequestFailed(IOException("Failed to login: error = $e"))
						}
						return
					}

					receiver.uiThread {
						// The listener gets the whole raw body, not just the token.
						listener.onRequestComplete(aResponse)
					}

				}
			}

			override fun onFailure(call: Call?, e: IOException?) {
				receiver.uiThread {
					listener.onRequestFailed(IOException("Failed to login: error = $e"))
				}
			}

		})
	}
}
