/*
 * Posts a version check to the API with a fixed SDK version string, the shortId, the stored API
 * key and a platform type, sent with the token headers. The raw reply goes unparsed to the
 * listener on the UI thread. A non-2xx status, a null body and a transport failure each call
 * onRequestFailed with an IOException named after getVersionCheck.
 */
package me.garrera.garrera.network

import android.content.Context
import com.google.gson.GsonBuilder
import java.io.IOException
import me.garrera.garrera.Storage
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

internal class VersionCheckRequest constructor(
	private val context: Context,
	private val manager: NetworkManager,
	private val shortId: String,
	private val listener: NetworkManager.Listener
) : Function1<AnkoAsyncContext<NetworkManager>, Unit> {

	override operator fun invoke(receiver: AnkoAsyncContext<NetworkManager>): Unit {
		// The API key is read from Storage each time the check runs, so a key saved since the last
		// check is picked up.
		val apiKey = Storage.getApiKey(context)
		val url = "${UserSessionManager.instance.baseUrl()}${HttpRequestNames.SetReportedFieldURL3.value}version"

		val map = mapOf(
				Pair("version", "2.3.2"),
				Pair("shortId", shortId),
				Pair("apiKey", apiKey),
				Pair("platformType", "SDK_ANDROID")
		)

		val reportString = GsonBuilder().disableHtmlEscaping().create().toJson(map)
		val body = reportString.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

		val request = Request.Builder()
				.url(url)
				.method("POST", body)
				.headers(manager.getHeadersWithToken(context))
				.build()

		manager.client.newCall(request).enqueue(object : Callback {

			override fun onResponse(call: Call?, response: Response?) {
				if (response == null || !response.isSuccessful) {
					// The body is not read on this path, so the response is closed here to free
					// the connection.
					response?.close()
					receiver.uiThread {
						listener.onRequestFailed(IOException("Failed to getVersionCheck: code = $response"))
					}
				} else {
					// string() reads the whole body. A null body is a failure, and the early
					// return skips onRequestComplete.
					val aResponse = response.body?.string() ?: run {
						receiver.uiThread {
							listener.onRequestFailed(IOException("Failed to getVersionCheck: code = $response"))
						}
						return
					}
					receiver.uiThread {
						listener.onRequestComplete(aResponse)
					}

				}
			}

			// Covers calls that got no HTTP response at all. The original exception appears only
			// as text in the new message.
			override fun onFailure(call: Call?, e: IOException?) {
				receiver.uiThread {
					listener.onRequestFailed(IOException("Failed to getVersionCheck: error = $e"))
				}
			}

		})
	}
}
