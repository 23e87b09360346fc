/*
 * Sends the app's HTTP requests to a backend whose base address comes from UserSessionManager,
 * using one shared OkHttp client, and converts org.json trees into plain Kotlin maps and lists.
 * Most request methods follow one path. They check their inputs and return silently if any is
 * missing. Then, inside Anko's doAsync, they build the URL, add the bearer and SDK-version headers
 * read from Storage where needed, encode any body as JSON and enqueue the call. Their OkHttp
 * callbacks hand the result to a Listener on the UI thread: the body text when a successful
 * response has a body, an IOException otherwise. authenticate alone stores the returned token in
 * the token field, and sendSdkLog takes no listener and only logs the outcome.
 */
package me.garrera.garrera.network

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.io.IOException
import java.net.URLEncoder
import java.util.Locale
import me.garrera.garrera.BuildConfig
import me.garrera.garrera.Storage
import me.garrera.garrera.model.UserSessionManager
import me.garrera.garrera.network.socketManager.LogsToServerSender
import me.garrera.garrera.utils.HttpRequestNames
import me.garrera.garrera.utils.Language
import me.garrera.garrera.utils.SessionKeys
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Headers.Companion.toHeaders
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The request methods return to the caller at once; the work runs on background threads and the
 * outcome arrives later through the Listener, so callers cannot expect a result within the same
 * call.
 */
class NetworkManager {

    /**
     * One client per NetworkManager instance, and every call in this class goes through it, so the
     * calls share its connection pool and dispatcher threads, which also run the callbacks below.
     */
    internal val client: OkHttpClient = OkHttpClient()
    /**
     * Within this class only authenticate writes it, on an OkHttp callback thread, before the
     * listener is told of success; the request headers do not use it but read the token from
     * Storage instead.
     */
    internal var token: String = ""

    /**
     * Exchanges an API key and secret for a token with a GET request; on success it keeps the
     * token from the JSON reply in the token field and passes the whole reply text to the
     * listener.
     */
    fun authenticate(apiKey: String, secret: String, listener: Listener) {
        // The URL is built off the caller's thread and the call is then enqueued, so the caller
        // never blocks on the network.
        doAsync {
            val baseUrl = me.garrera.garrera.model.UserSessionManager.instance.baseUrl()
            // Both credentials are URL-encoded as query parameters, so characters such as spaces
            // or ampersands cannot break the query: the key "a b&c" is sent as "a+b%26c".
            val urlStr = "$baseUrl${HttpRequestNames.Auth.value}?api_key=${URLEncoder.encode(apiKey, "UTF-8")}&api_secret=${URLEncoder.encode(secret, "UTF-8")}"

            // No headers are set on this request, unlike the calls that use getHeadersWithToken.
            val request = Request.Builder()
                .url(urlStr)
                .method("GET", null)
                .build()

            // enqueue returns at once and runs the call on OkHttp's dispatcher, so both callbacks
            // below run on an OkHttp thread and have to hop to the UI thread themselves.
            client.newCall(request).enqueue(object : Callback {
                // Network errors, timeouts and cancellation arrive here; the cause is wrapped so
                // the listener always sees an IOException.
                override fun onFailure(call: Call, e: IOException) {
                    // uiThread posts the listener call to Android's main thread, so a listener may
                    // update views directly.
                    uiThread { listener.onRequestFailed(IOException("Failed to authenticate: error = $e")) }
                }

                override fun onResponse(call: Call, response: Response) {
                    // isSuccessful covers status codes 200 to 299 only; any other code goes to the
                    // failure branch at the end of this method.
                    if (response.isSuccessful) {
                        if (response.body != null) {
                            // string() reads the whole body into memory and closes it, so it may
                            // be called only once and no separate close is needed on this path.
                            val responseBody = response.body!!.string()

                            responseBody?.let {
                                try {
                                    // The reply must be a JSON object with a string "token"
                                    // member; a missing key throws JSONException and a non-string
                                    // value throws ClassCastException, and both are caught below.
                                    val jsonObject = JSONObject(it)
                                    // The token is stored before onRequestComplete is posted, so
                                    // the listener can read it from this instance when it is
                                    // notified.
                                    token = jsonObject.get("token") as String
                                } catch (e: Exception) {
                                    uiThread { listener.onRequestFailed(IOException("Failed to authenticate: error = $e")) }
                                    // Because let is inline, this return leaves onResponse itself,
                                    // so a bad reply never reaches onRequestComplete.
                                    return
                                }
                                // The listener receives the raw reply text, not just the token,
                                // and must parse it again if it needs other fields.
                                uiThread { listener.onRequestComplete(responseBody) }
                            } ?: uiThread { listener.onRequestFailed(IOException("Failed to authenticate: code = $response")) }

                        } else {
                            uiThread { listener.onRequestFailed(IOException("Failed to authenticate: code = $response")) }
                        }

                    } else {
                        // Closing releases the connection, which the unread body of a failed
                        // response would otherwise keep open.
                        response.close()
                        uiThread { listener.onRequestFailed(IOException("Failed to authenticate: code = $response")) }
                    }
                }
            })
        }
    }

    /**
     * Callbacks for every request method except sendSdkLog. This class posts them to the UI thread
     * and calls at most one of the two per request. It calls neither when a method returns early
     * on missing input.
     */
    interface Listener {
        /**
         * response is the body text as received, except in getCurrentUser, which passes
         * re-serialized JSON.
         */
        fun onRequestComplete(response: String)
        /**
         * In this class error is always an IOException built here, whose message carries the
         * endpoint's label and either the cause or the Response's text form.
         */
        fun onRequestFailed(error: Throwable)
    }

    /**
     * Follows the flow of authenticate but sends a username and password, stores nothing, and
     * passes the reply text straight to the listener; its failure messages reuse the authenticate
     * wording.
     */
    fun login(usename: String, password: String, listener: Listener) {
        doAsync {
            val baseUrl = me.garrera.garrera.model.UserSessionManager.instance.baseUrl()
            // Both values are URL-encoded, so a password such as "p&ss" is sent as "p%26ss" and
            // cannot add extra query parameters.
            val urlStr = "$baseUrl${HttpRequestNames.Login.value}?username=${URLEncoder.encode(usename, "UTF-8")}&password=${URLEncoder.encode(password, "UTF-8")}"

            val request = Request.Builder()
                .url(urlStr)
                .method("GET", null)
                .build()

            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    uiThread { listener.onRequestFailed(IOException("Failed to authenticate: error = $e")) }
                }

                override fun onResponse(call: Call, response: Response) {
                    if (response.isSuccessful) {
                        if (response.body != null) {
                            val responseBody = response.body!!.string()

                            // Even an empty reply body counts as success and reaches the listener
                            // as an empty string.
                            responseBody?.let { body -> uiThread { listener.onRequestComplete(body) } }
                                    ?: uiThread { listener.onRequestFailed(IOException("Failed to authenticate: code = $response")) }

                        } else {
                            uiThread { listener.onRequestFailed(IOException("Failed to authenticate: code = $response")) }
                        }

                    } else {
                        response.close()
                        uiThread { listener.onRequestFailed(IOException("Failed to authenticate: code = $response")) }
                    }
                }
            })
        }
    }

    /**
     * Fetches the signed-in user's record with the stored bearer token; a null context means no
     * request and no callback at all.
     */
    fun getCurrentUser(context: Context?, listener: Listener) {
        context?.let { context ->
            doAsync {
                val baseUrl = me.garrera.garrera.model.UserSessionManager.instance.baseUrl()
                val urlStr = "$baseUrl${HttpRequestNames.CurrentUserURL.value}"

                val request = Request.Builder()
                    .headers(getHeadersWithToken(context))
                    .url(urlStr)
                    .method("GET", null)
                    .build()

                client.newCall(request).enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        // Failures here are also written to Logcat under the tag "Garrera", which
                        // most other methods in this class do not do.
                        Log.d("Garrera", "Failed to get current user: error = $e")
                        uiThread { listener.onRequestFailed(IOException("Failed to get current user: error = $e")) }
                    }

                    override fun onResponse(call: Call, response: Response) {
                        if (response.isSuccessful) {
                            if (response.body != null) {
                                response.body?.let {
                                    // The body is parsed only to check that it is a JSON object; a
                                    // JSON array or plain text throws JSONException, and the
                                    // return then leaves onResponse without calling
                                    // onRequestComplete.
                                    val jsonObject = try { JSONObject(it.string()) } catch (e: JSONException) {
                                        uiThread { listener.onRequestFailed(IOException("Failed to get current user: error = $e")) }
                                        return
                                    }
                                    // toString re-serializes the parsed object, so spacing and key
                                    // order can differ from the server's text while the content
                                    // stays the same.
                                    uiThread { listener.onRequestComplete(jsonObject.toString()) }
                                }

                            } else {
                                Log.d("Garrera", "Failed to get current user: code = $response")
                                uiThread { listener.onRequestFailed(IOException("Failed to get current user: code = $response")) }
                            }

                        } else {
                            response.close()
                            Log.d("Garrera", "Failed to get current user: code = $response")
                            uiThread { listener.onRequestFailed(IOException("Failed to get current user: code = $response")) }
                        }
                    }
                })
            }
        }
    }

    /**
     * Looks up an account by id; a null or empty id or a null context makes it return at once
     * without calling the listener.
     */
    fun getAccountInfoFromUserWithId(context: Context?, accountId: String?, listener: Listener) {
        if (accountId.isNullOrEmpty() || context == null) return

        doAsync {
            val baseUrl = me.garrera.garrera.model.UserSessionManager.instance.baseUrl()
            // The id is appended to the path as given, without URL-encoding, so it must already be
            // safe to use in a path.
            val urlStr = "$baseUrl${HttpRequestNames.AccountByIDURL.value}$accountId"

            val request = Request.Builder()
                .headers(getHeadersWithToken(context))
                .url(urlStr)
                .method("GET", null)
                .build()

            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    uiThread { listener.onRequestFailed(IOException("CUSTOMER DETAILS - Failed with error = $e")) }
                }

                override fun onResponse(call: Call, response: Response) {
                    if (response.isSuccessful) {
                        if (response.body != null) {
                            val responseBody = response.body!!.string()

                            responseBody?.let { body -> uiThread { listener.onRequestComplete(body) } }
                                    ?: uiThread { listener.onRequestFailed(IOException("CUSTOMER DETAILS - Failed with code = $response")) }

                        } else {
                            uiThread { listener.onRequestFailed(IOException("CUSTOMER DETAILS - Failed with code = $response")) }
                        }

                    } else {
                        response.close()
                        uiThread { listener.onRequestFailed(IOException("CUSTOMER DETAILS - Failed with code = $response")) }
                    }
                }
            })
        }
    }

    /**
     * Asks the server to set the agent of the current room, taken from UserSessionManager; an
     * empty agent, a missing room id or a null context each end the call silently.
     */
    fun changeRoomAgent(context: Context?, agentValue: String, listener: Listener) {
        if (agentValue.isEmpty()) return

        // Read on the caller's thread before the background block starts, so a room change after
        // this call does not alter the request.
        val roomId = UserSessionManager.instance.roomId

        if (roomId.isNullOrEmpty() || context == null) return

        doAsync {
            val baseUrl = UserSessionManager.instance.baseUrl()
            val urlStr = "$baseUrl${HttpRequestNames.ChangeRoomAgent.value}"

            // Gson turns this into a JSON object such as {"roomId":"r1","agent":"a2"}; a HashMap
            // does not fix the key order, which JSON does not depend on.
            val map = hashMapOf("roomId" to roomId, "agent" to agentValue)
            val jsonBody = Gson().toJson(map)
            val body = jsonBody.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

            val request = Request.Builder()
                .headers(getHeadersWithToken(context))
                .url(urlStr)
                .method("POST", body)
                .build()

            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    uiThread { listener.onRequestFailed(IOException("Failed to Change Agent : error = $e")) }
                }

                override fun onResponse(call: Call, response: Response) {
                    if (response.isSuccessful) {
                        if (response.body != null) {
                            val responseBody = response.body!!.string()

                            responseBody?.let { body -> uiThread { listener.onRequestComplete(body) } }
                                    ?: uiThread { listener.onRequestFailed(IOException("Failed to Change Agent : code = $response")) }

                        } else {
                            uiThread { listener.onRequestFailed(IOException("Failed to Change Agent : code = $response")) }
                        }

                    } else {
                        response.close()
                        uiThread { listener.onRequestFailed(IOException("Failed to Change Agent : code = $response")) }
                    }
                }
            })
        }
    }

    /**
     * Closes the room with the given id by posting {"roomId": id}; unlike changeRoomAgent, the id
     * comes from the caller rather than the session.
     */
    fun closeRoomWithID(context: Context?, roomId: String, listener: Listener) {
        if (roomId.isEmpty()) return
        context?.let { context ->
            doAsync {
                val baseUrl = UserSessionManager.instance.baseUrl()
                val urlStr = "$baseUrl${HttpRequestNames.CloseRoomWithId.value}"

                val map = hashMapOf("roomId" to roomId)
                val jsonBody = Gson().toJson(map)
                val body = jsonBody.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

                val request = Request.Builder()
                    .headers(getHeadersWithToken(context))
                    .url(urlStr)
                    .method("POST", body)
                    .build()

                client.newCall(request).enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        uiThread { listener.onRequestFailed(IOException("Failed to close room : error = $e})")) }
                    }

                    override fun onResponse(call: Call, response: Response) {
                        if (response.isSuccessful) {
                            if (response.body != null) {
                                val responseBody = response.body!!.string()
                                responseBody?.let { body -> uiThread { listener.onRequestComplete(body) } }
                                        ?: uiThread { listener.onRequestFailed(IOException("Failed to close room : code = $response")) }
                            } else {
                                uiThread { listener.onRequestFailed(IOException("Failed to close room : code = $response")) }
                            }

                        } else {
                            response.close()
                            uiThread { listener.onRequestFailed(IOException("Failed to close room : code = $response")) }
                        }
                    }
                })
            }
        }
    }

    /**
     * Resolves a guid with an authenticated GET; the guid is appended to the path without
     * encoding, and an empty guid or a null context means no request.
     */
    fun getFullUrlWithGuid(context: Context?, guid: String, listener: Listener) {
        if (guid.isEmpty()) return
        context?.let { context ->
            doAsync {
                val baseUrl = me.garrera.garrera.model.UserSessionManager.instance.baseUrl()
                val urlStr = "$baseUrl${HttpRequestNames.GetFullUrlWithGuid.value}$guid"

                val request = Request.Builder()
                    .headers(getHeadersWithToken(context))
                    .url(urlStr)
                    .method("GET", null)
                    .build()

                client.newCall(request).enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        uiThread { listener.onRequestFailed(IOException("Failed to get full url with guid: error = $e")) }
                    }

                    override fun onResponse(call: Call, response: Response) {
                        if (response.isSuccessful) {
                            if (response.body != null) {
                                val responseBody = response.body!!.string()

                                responseBody?.let { body -> uiThread { listener.onRequestComplete(body) } }
                                        ?: uiThread { listener.onRequestFailed(IOException("Failed to get full url with guid: code = $response")) }

                            } else {
                                uiThread { listener.onRequestFailed(IOException("Failed to get full url with guid: code = $response")) }
                            }

                        } else {
                            response.close()
                            uiThread { listener.onRequestFailed(IOException("Failed to get full url with guid: code = $response")) }
                        }
                    }
                })
            }
        }
    }

    /**
     * Lists subdomains with an authenticated GET; it has no input checks because its context
     * parameter cannot be null.
     */
    fun getSubdomains(context: Context, listener: Listener) {
        doAsync {
            val urlStr = UserSessionManager.instance.baseUrl() + HttpRequestNames.SubdomainsURL.value

            val request = Request.Builder()
                .headers(getHeadersWithToken(context))
                .url(urlStr)
                .method("GET", null)
                .build()

            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    uiThread { listener.onRequestFailed(IOException("Failed to get full url with guid: error = $e")) }
                }

                override fun onResponse(call: Call, response: Response) {
                    if (response.isSuccessful) {
                        if (response.body != null) {
                            val responseBody = response.body!!.string()

                            responseBody?.let { body -> uiThread { listener.onRequestComplete(body) } }
                                    ?: uiThread { listener.onRequestFailed(IOException("Failed to get full url with guid: code = $response")) }

                        } else {
                            uiThread { listener.onRequestFailed(IOException("Failed to get full url with guid: code = $response")) }
                        }

                    } else {
                        response.close()
                        uiThread { listener.onRequestFailed(IOException("Failed to get full url with guid: code = $response")) }
                    }
                }
            })
        }
    }

    /**
     * Sends the current user's customer id as the agent of the current room; both values come from
     * UserSessionManager.
     */
    fun changeCustomerID(context: Context?, listener: Listener) {
        val roomId = UserSessionManager.instance.roomId
        // The !! throws NullPointerException on the caller's thread when no current user is set,
        // because it runs before the check below, so callers need a signed-in user first.
        val customerID = UserSessionManager.instance.currentUser!!.customerID

        if (roomId.isNullOrEmpty() || customerID.isNullOrEmpty() || context == null) return

        doAsync {
            val baseUrl = UserSessionManager.instance.baseUrl()
            val urlStr = "$baseUrl${HttpRequestNames.ChangeCustomerDataForRoomWithIDURL.value}"

            // The customer id travels under the key "agentId", e.g.
            // {"agentId":"c9","roomId":"r1"}.
            val map = hashMapOf("agentId" to customerID, "roomId" to roomId)
            val jsonBody = Gson().toJson(map)
            val body = jsonBody.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

            val request = Request.Builder()
                .headers(getHeadersWithToken(context))
                .url(urlStr)
                .method("POST", body)
                .build()

            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    uiThread { listener.onRequestFailed(IOException("Failed to Change Customer ID : error = $e")) }
                }

                override fun onResponse(call: Call, aResponse: Response) {
                    if (aResponse.isSuccessful) {
                        if (aResponse.body != null) {
                            val responseBody = aResponse.body!!.string()

                            responseBody?.let { body -> uiThread { listener.onRequestComplete(body) } }
                                    ?: uiThread { listener.onRequestFailed(IOException("Failed to Change Customer ID : response = $aResponse")) }

                        } else {
                            uiThread { listener.onRequestFailed(IOException("Failed to Change Customer ID : response = $aResponse")) }
                        }

                    } else {
                        aResponse.close()
                        uiThread { listener.onRequestFailed(IOException("Failed to Change Customer ID : response = $aResponse")) }
                    }
                }
            })
        }
    }

    /**
     * Posts one fixed client-loading event to the event-log endpoint without auth headers or a
     * context, so it can run before any token is stored.
     */
    fun sendClientLoadingEventLog(listener: Listener) {
        doAsync {
            val baseUrl = UserSessionManager.instance.baseUrl()
            val urlStr = "$baseUrl${HttpRequestNames.EventLogsURL.value}"

            // The keys come from SessionKeys; the unique id and room are sent as "none" and the
            // meta value as an empty string, since no session data is read here.
            val map = mapOf(SessionKeys.SocketTypeParamKey.key to "CLIENT_LOADING", SessionKeys.UniqueIdKey.key to "none",
                SessionKeys.RoomKey.key to "none", SessionKeys.SocketMetaParamKey.key to "")
            val jsonBody = Gson().toJson(map)
            val body = jsonBody.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

            val request = Request.Builder()
                .url(urlStr)
                .method("POST", body)
                .build()

            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    uiThread { listener.onRequestFailed(IOException("Failed log client loading event : error = $e")) }
                }

                override fun onResponse(call: Call, aResponse: Response) {
                    if (aResponse.isSuccessful) {
                        if (aResponse.body != null) {
                            val responseBody = aResponse.body!!.string()

                            responseBody?.let { body -> uiThread { listener.onRequestComplete(body) } }
                                    ?: uiThread { listener.onRequestFailed(IOException("Failed log client loading event : response = $aResponse")) }

                        } else {
                            uiThread { listener.onRequestFailed(IOException("Failed log client loading event : response = $aResponse")) }
                        }

                    } else {
                        aResponse.close()
                        uiThread { listener.onRequestFailed(IOException("Failed log client loading event : response = $aResponse")) }
                    }
                }
            })
        }
    }

    /**
     * Posts the given room id to the reported-field endpoint with the bearer header; a null or
     * empty id or a null context means no request.
     */
    fun sendReportedField(context: Context?, roomId: String?, listener: Listener) {
        if (roomId == null || roomId == "" || context == null) return

        doAsync {
            val baseUrl = UserSessionManager.instance.baseUrl()
            val urlStr = "$baseUrl${HttpRequestNames.SetReportedFieldURL1.value}"

            val map = hashMapOf("roomId" to roomId)
            // org.json builds the body here instead of Gson; for this flat map of one string both
            // give {"roomId":"..."}.
            val jsonBody = JSONObject(map as Map<String, Any>)
            val body = jsonBody.toString().toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

            val request = Request.Builder()
                .headers(getHeadersWithToken(context))
                .url(urlStr)
                .method("POST", body)
                .build()

            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    uiThread { listener.onRequestFailed(IOException("Failed get reported field : error = $e")) }
                }

                override fun onResponse(call: Call, aResponse: Response) {
                    if (aResponse.isSuccessful) {
                        if (aResponse.body != null) {
                            val responseBody = aResponse.body!!.string()

                            responseBody?.let { body -> uiThread { listener.onRequestComplete(body) } }
                                    ?: uiThread { listener.onRequestFailed(IOException("Failed get reported field : response = $aResponse")) }

                        } else {
                            uiThread { listener.onRequestFailed(IOException("Failed get reported field : response = $aResponse")) }
                        }

                    } else {
                        aResponse.close()
                        uiThread { listener.onRequestFailed(IOException("Failed get reported field : response = $aResponse")) }
                    }
                }
            })
        }
    }

    /**
     * Fetches data of the given type for the current session room with an authenticated GET: room
     * "r1" and type "x" add "/r1?type=x" after the RoomByIDURL path.
     */
    fun receiveImage(context: Context?, type: String, listener: Listener) {
        val roomId = UserSessionManager.instance.roomId
        if (roomId == null || roomId == "" || context == null) return

        doAsync {
            val baseUrl = UserSessionManager.instance.baseUrl()
            // type goes into the query without URL-encoding, so values with spaces or & must be
            // encoded by the caller.
            val urlStr = "$baseUrl${HttpRequestNames.RoomByIDURL.value}/$roomId?type=$type"

            val request = Request.Builder()
                .headers(getHeadersWithToken(context))
                .url(urlStr)
                .method("GET", null)
                .build()

            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    uiThread { listener.onRequestFailed(IOException("Failed send image : error = $e")) }
                }

                override fun onResponse(call: Call, aResponse: Response) {
                    if (aResponse.isSuccessful) {
                        if (aResponse.body != null) {
                            val responseBody = aResponse.body!!.string()

                            responseBody?.let { body -> uiThread { listener.onRequestComplete(body) } }
                                    ?: uiThread { listener.onRequestFailed(IOException("Failed send image : response = $aResponse")) }

                        } else {
                            uiThread { listener.onRequestFailed(IOException("Failed send image : response = $aResponse")) }
                        }

                    } else {
                        aResponse.close()
                        uiThread { listener.onRequestFailed(IOException("Failed send image : response = $aResponse")) }
                    }
                }
            })
        }
    }

    /**
     * Posts the room id to the fixed path /api/metadata/ on the base URL; the SDK version travels
     * in the header from getHeadersWithToken, and the body holds no other field.
     */
    fun sendUserAgent(context: Context?, roomId: String?, listener: Listener) {
        if (roomId == null || roomId == "" || context == null) return

        doAsync {
            val baseUrl = UserSessionManager.instance.baseUrl()
            val urlStr = "$baseUrl/api/metadata/"

            val map = hashMapOf("roomId" to roomId)
            val jsonBody = Gson().toJson(map)
            val body = jsonBody.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

            val request = Request.Builder()
                .headers(getHeadersWithToken(context))
                .url(urlStr)
                .method("POST", body)
                .build()

            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    uiThread { listener.onRequestFailed(IOException("Failed send user agent : error = $e})")) }
                }

                override fun onResponse(call: Call, aResponse: Response) {
                    if (aResponse.isSuccessful) {
                        if (aResponse.body != null) {
                            val responseBody = aResponse.body!!.string()

                            responseBody?.let { body -> uiThread { listener.onRequestComplete(body) } }
                                    ?: uiThread { listener.onRequestFailed(IOException("Failed send user agent : response = $aResponse")) }

                        } else {
                            uiThread { listener.onRequestFailed(IOException("Failed send user agent : response = $aResponse")) }
                        }

                    } else {
                        aResponse.close()
                        uiThread { listener.onRequestFailed(IOException("Failed send user agent : response = $aResponse")) }
                    }
                }
            })
        }
    }

    /**
     * Fetches translated assets for a guid in the device language, optionally with a branding; an
     * empty guid or a null context means no request.
     */
    fun getTranslation(context: Context?, guid: String, theme: String?, listener: Listener) {
        if (guid.isEmpty()) return

        // The default locale's language is a lower-case ISO code such as "de".
        var clientLang = Locale.getDefault().language
        if (clientLang == "en") {
            clientLang = Language.English.value
        } else if (clientLang == "fr") {
            clientLang = Language.French.value
        } else {
            // Any other language becomes code, underscore, upper-case code: "de" gives "de_DE" and
            // "es" gives "es_ES", whatever the device's region.
            clientLang = clientLang + "_" + clientLang.toUpperCase()
        }

        context?.let {context ->
            doAsync {

                val baseUrl = UserSessionManager.instance.baseUrl()
                // The guid is put into the path as given, followed by /assets and the language,
                // e.g. ending in "/assets?clientLang=de_DE".
                var urlStr = "$baseUrl${HttpRequestNames.SetReportedFieldURL3.value}$guid/assets?clientLang=$clientLang"

                // Without a theme no branding parameter is added; with theme "of" the query ends
                // in "&branding=ofr".
                if (theme != null) {
                    val branding = getBrandingByTheme(theme)
                    urlStr += "&branding=$branding"
                }

                val request = Request.Builder()
                    .headers(getHeadersWithToken(context))
                    .url(urlStr)
                    .method("GET", null)
                    .build()

                client.newCall(request).enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        uiThread { listener.onRequestFailed(IOException("Failed get translations : error = $e})")) }
                    }

                    override fun onResponse(call: Call, aResponse: Response) {
                        if (aResponse.isSuccessful) {
                            if (aResponse.body != null) {
                                val responseBody = aResponse.body!!.string()

                                responseBody?.let { body -> uiThread { listener.onRequestComplete(body) } }
                                        ?: uiThread { listener.onRequestFailed(IOException("Failed get translations : response = $aResponse")) }

                            } else {
                                uiThread { listener.onRequestFailed(IOException("Failed get translations : response = $aResponse")) }
                            }

                        } else {
                            aResponse.close()
                            uiThread { listener.onRequestFailed(IOException("Failed get translations : response = $aResponse")) }
                        }
                    }
                })
            }
        }
    }

    /**
     * Asks the server for version information for the short id; the validation event is sent
     * first, even when a null context then stops the request.
     */
    fun getVersionCheck(context: Context?, shortId: String, listener: Listener) {
        LogsToServerSender.sendEventSdkVersionValidation()
        context?.let {context ->
            doAsync {
                val baseUrl = UserSessionManager.instance.baseUrl()
                // shortId goes into the query unencoded after "version?sid=".
                val urlStr = "$baseUrl${HttpRequestNames.SetReportedFieldURL3.value}version?sid=$shortId"

                val request = Request.Builder()
                    .headers(getHeadersWithToken(context))
                    .url(urlStr)
                    .method("GET", null)
                    .build()

                client.newCall(request).enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        uiThread { listener.onRequestFailed(IOException("Failed get version check : error = $e})")) }
                    }

                    override fun onResponse(call: Call, aResponse: Response) {
                        if (aResponse.isSuccessful) {
                            if (aResponse.body != null) {
                                val responseBody = aResponse.body!!.string()

                                responseBody?.let {
                                    uiThread { listener.onRequestComplete(responseBody) }
                                } ?: uiThread { listener.onRequestFailed(IOException("Failed get version check : response = $aResponse")) }

                            } else {
                                uiThread { listener.onRequestFailed(IOException("Failed get version check : response = $aResponse")) }
                            }

                        } else {
                            aResponse.close()
                            uiThread { listener.onRequestFailed(IOException("Failed get version check : response = $aResponse")) }
                        }
                    }
                })
            }
        }
    }

    /**
     * Sends one debug log entry to the log endpoint and ignores the outcome apart from Logcat; it
     * takes no listener and sends no auth headers.
     */
    fun sendSdkLog(logLevel: String, logBodyMap: Map<String, String>, context: Context) {

        val environment = Storage.getEnvironment(context)
        // A log URL set on the session takes precedence. Otherwise the stored environment picks
        // the host: "app1" and "app" each map to a fixed host. Any other value, e.g. "qa", is
        // inserted into the host name between LogPrefix and the fixed suffix.
        val url: String = UserSessionManager.instance.logUrl ?: when (environment) {
            "app1" -> {
                HttpRequestNames.LogPrefix.value + "-api1.sdkhost.example" + HttpRequestNames.EventLogsURL.value
            }
            "app" -> {
                HttpRequestNames.LogPrefix.value + "-api.sdkhost.example" + HttpRequestNames.EventLogsURL.value
            }
            else -> {
                HttpRequestNames.LogPrefix.value + environment + "-api.sdkhost.example" + HttpRequestNames.EventLogsURL.value
            }
        }

        doAsync {

            //SEND EVENT LOG TO SERVER
            var roomId = Storage.getRoomId(context)
            // A missing or empty room id is sent as "none", so the "room" field is always a
            // non-empty string.
            if (roomId == null || roomId == "")
                roomId = "none"

            // logBodyMap is nested under the meta key, so Gson writes it as an inner JSON object
            // rather than as a string.
            val sdkMap = mapOf(
                SessionKeys.SocketTypeParamKey.key to "SDK_ANDROID_DEBUG",
                "level" to logLevel,
                "room" to roomId,
                "sentBy" to "android",
                SessionKeys.SocketMetaParamKey.key to logBodyMap
            )

            //disableHtmlEscaping
            val gsonBuilder = GsonBuilder()
                .disableHtmlEscaping()
                .create()

            val requestString = gsonBuilder.toJson(sdkMap)

            // Create request body.
            val requestBody = requestString.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

            // These Logcat lines print the whole payload, including every value of logBodyMap.
            Log.d("REQUEST", "sdkMap: $sdkMap")
            Log.d("REQUEST", "requestString: $requestString")
            Log.d("REQUEST", "requestBody: $requestBody")

            // Build request
            val request = Request.Builder()
                .url(url)
                .method("POST", requestBody)
                .build()

            Log.d("REQUEST", "request: $request")

            //Send the request and register a method to receive a callback
            client.newCall(request).enqueue(object : Callback {
                // A failure is only logged; nothing is retried and no caller is told.
                override fun onFailure(call: Call, e: IOException) {
                    Log.d("REQUEST", "onFailure: $e")
                }

                override fun onResponse(call: Call, response: Response) {
                    Log.d("REQUEST", "onResponse: $response")
                    // The body is never read, so this close is what releases the connection.
                    response.close()
                }
            })
        }
    }

    /**
     * Builds the two headers used by the authenticated calls: a bearer token read from Storage at
     * call time, e.g. "Bearer abc" for the token "abc", and the app's version name from
     * BuildConfig.
     */
    internal fun getHeadersWithToken(context: Context): Headers {
        val headers = mapOf(
            "Authorization" to "Bearer ${Storage.getToken(context)}",
            "Android-SDK-Version" to BuildConfig.VERSION_NAME
        )
        return headers.toHeaders()
    }

    /**
     * Recursively copies a JSONObject into a HashMap: nested objects become maps and arrays become
     * lists via toList, and other values stay as org.json returns them, so {"a":[1,{"b":2}]}
     * becomes a map whose "a" is a list holding 1 and a map of "b" to 2.
     */
    @Throws(JSONException::class)
    fun toHashMap(anObject: JSONObject): HashMap<String, Any> {
        val map = HashMap<String, Any>()

        val keysItr = anObject.keys()
        while (keysItr.hasNext()) {
            // keys() yields the member names; the cast only types them as strings.
            val key = keysItr.next() as String
            // A JSON null arrives as the JSONObject.NULL object, not as Kotlin null, so the map's
            // non-null value type holds.
            var value = anObject.get(key)

            if (value is JSONArray) {
                value = toList(value)
            } else if (value is JSONObject) {
                value = toHashMap(value)
            }
            map[key] = value
        }
        return map
    }

    /**
     * Walks the array by index, converting each nested array or object the same way, so the list
     * keeps the array's order and length; it and toHashMap call each other, so the recursion is as
     * deep as the nesting.
     */
    @Throws(JSONException::class)
    fun toList(array: JSONArray): List<Any> {
        val list = ArrayList<Any>()
        for (i in 0 until array.length()) {
            var value = array.get(i)
            if (value is JSONArray) {
                value = toList(value)
            } else if (value is JSONObject) {
                value = toHashMap(value)
            }
            list.add(value)
        }
        return list
    }

    // The "of" theme is requested under the "ofr" branding name
    fun getBrandingByTheme(theme: String): String {
        // Every other theme passes through unchanged, e.g. "dark" stays "dark".
        return if (theme == "of") "ofr" else theme
    }

    companion object {
        /**
         * Holds the fully qualified name of this class.
         */
        internal val TAG = NetworkManager::class.java.name
    }
}
