/*
 * Sends an authenticated PUT that closes one room, with the JSON body {"closedBy":"MOBILE"}. The
 * response is left to a CloseRoomWithIdCallback, which holds the listener and async context.
 */
package me.garrera.garrera.network

import android.content.Context

import com.google.gson.GsonBuilder

import kotlin.jvm.functions.Function1

import me.garrera.garrera.model.UserSessionManager
import me.garrera.garrera.utils.HttpRequestNames

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody

import org.jetbrains.anko.AnkoAsyncContext

class CloseRoomWithIdRequest(private val aContext: Context,
                             private val networkManager: NetworkManager,
                             private val roomId: String,
                             val listener: NetworkManager.Listener) : Function1<AnkoAsyncContext<NetworkManager>, Unit> {

    override fun invoke(asyncContext: AnkoAsyncContext<NetworkManager>) {
        // Unlike the user requests, no host suffix is added; base URL, path and roomId are simply
        // concatenated.
        val url = UserSessionManager.instance.baseUrl() + HttpRequestNames.CloseRoomWithId.value + roomId

        val payload = mapOf(Pair("closedBy", "MOBILE"))
        // With HTML escaping off, characters such as = or < are written as is; for this payload
        // the output is {"closedBy":"MOBILE"}.
        val json = GsonBuilder().disableHtmlEscaping().create().toJson(payload)

        val body = json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

        val request = Request.Builder()
                .url(url)
                .method("PUT", body)
                .headers(networkManager.getHeadersWithToken(aContext))
                .build()

        // enqueue returns at once; the listener and asyncContext go to the callback so it can reach
        // the listener later.
        networkManager.client.newCall(request).enqueue(CloseRoomWithIdCallback(listener, asyncContext))
    }
}
