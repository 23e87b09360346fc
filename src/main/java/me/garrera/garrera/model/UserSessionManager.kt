/*
 * Keeps the SDK's process-wide session state in one lazily built instance: environment prefixes
 * for the service and frontend addresses, the room, the current user and the app auth token. Token
 * requests go through getAppAuthTokenWithCallback. It answers at once from the cached token, or
 * queues callers behind a single login request and releases them all when a token arrives. User
 * info arrives as maps or JSON and is handed to User to fill itself in. clearUserSession drops the
 * stored token, the user, the socket and the photo chat together.
 */
package me.garrera.garrera.model

import android.content.ContentValues
import android.content.Context
import android.util.Log

import com.google.gson.GsonBuilder

import java.util.ArrayList
import java.util.HashMap

import me.garrera.garrera.AuthenticationFailedException
import me.garrera.garrera.MissingContextException
import me.garrera.garrera.PhotoDataSource
import me.garrera.garrera.Storage
import me.garrera.garrera.GarreRa
import me.garrera.garrera.network.AuthenticationResponse
import me.garrera.garrera.network.NetworkManager
import me.garrera.garrera.network.socketManager.SocketManager
import me.garrera.garrera.utils.HttpRequestNames
import me.garrera.garrera.utils.LogLevel

import org.json.JSONException
import org.json.JSONObject

class UserSessionManager private constructor() {
    private val networkManager by lazy { NetworkManager() }
    var roomCode: String? = null
    var roomId: String? = null
    var userUniqueId: String? = null
    var frontendToApiMap: Map<String, Any?>? = null
    var currentUser: User? = null
    var baseUrlPrefix: String? = null
    var frontendUrlPrefix: String? = null
    var appAuthToken: String? = null
    // Callbacks waiting for the token while a login request is in flight
    var getAppAuthTokenCallbacks: MutableList<Any>? = null

    /**
     * A null prefix leaves both the field and the stored copy unchanged; otherwise the prefix is
     * kept in memory and persisted through Storage.
     */
    fun saveBaseUrlWithPrefix(context: Context, prefix: String?) {
        if (prefix == null) {
            return
        }
        baseUrlPrefix = prefix
        Storage.saveUrlPrefix(context, prefix)
    }

    /**
     * Address of the service (REST and socket), %s being the environment prefix, and of the log
     * endpoint when logUrl is set; settable so that the host app can point the SDK elsewhere.
     */
    var baseUrlFormat = "https://%s.garrera.me"
    var logUrl: String? = null

    fun baseUrl(): String {
        return baseUrlFormat.format(baseUrlPrefix)
    }

    fun saveFrontendURLWithPrefix(context: Context, prefix: String?) {
        if (prefix == null) {
            return
        }
        frontendUrlPrefix = prefix
        Storage.saveFrontendUrlPrefix(context, prefix)
    }

     /**
      * There are three cases. A cached token is passed straight to the callback. With no queue,
      * one is created and a login starts. With a queue already present, a login is in flight, so
      * the callback just joins it. A null queue therefore means no request is pending.
      */
     fun getAppAuthTokenWithCallback(context: Context, callback: (String) -> Unit) {
        if (appAuthToken != null) {
            callback.invoke(appAuthToken!!)
        } else if (getAppAuthTokenCallbacks == null) {
            getAppAuthTokenCallbacks = ArrayList()
            getAppAuthTokenCallbacks!!.add(callback)
            networkManager.login(
                HttpRequestNames.Username.value,
                HttpRequestNames.Password.value,
                object : NetworkManager.Listener {
                    override fun onRequestComplete(response: String) {
                        val authenticationResponse = GsonBuilder().create().fromJson(
                            response,
                            AuthenticationResponse::class.java
                        )
                        val token = authenticationResponse.token
                        if (token != null) {
                            Log.d(ContentValues.TAG, "authenticate.onRequestComplete: token received")
                            val sdkLogParams = mapOf(
                                "logBody" to "authenticate.onRequestComplete: token received",
                                "roomId" to roomId.toString()
                            )
                            networkManager.sendSdkLog(
                                LogLevel.DEBUG.value,
                                sdkLogParams,
                                context
                            )
                            Storage.saveToken(context, token)
                            appAuthToken = token
                            // Clearing the queue before running callbacks resets the in-flight
                            // marker, so later calls either hit the cached token or start a fresh
                            // request.
                            val queuedCallbacks = getAppAuthTokenCallbacks!!
                            getAppAuthTokenCallbacks = null
                            for (storedCallback in queuedCallbacks) {
                                (storedCallback as (String) -> Unit).invoke(token)
                            }
                            if (GarreRa.authListener != null) {
                                GarreRa.authListener?.onAuthenticated()
                            } else {
                                GarreRa.authListener?.onAuthenticationFailed(MissingContextException())
                            }
                        } else {
                            // With no token in the response, the queued callbacks are not invoked;
                            // only the auth listener is told. The queue is dropped so a later call retries.
                            getAppAuthTokenCallbacks = null
                            GarreRa.authListener?.onAuthenticationFailed(AuthenticationFailedException())
                        }
                    }

                    override fun onRequestFailed(error: Throwable) {
                        Log.d(ContentValues.TAG, "authenticate.onRequestFailed: error: $error")
                        // Clearing the queue lets the next call start a new login; callers already
                        // queued are not invoked on failure.
                        getAppAuthTokenCallbacks = null
                        GarreRa.authListener?.onAuthenticationFailed(error)
                        val sdkLogParams = mapOf(
                            "logBody" to "authenticate.onRequestFailed: error: $error",
                            "roomId" to roomId.toString()
                        )
                        networkManager.sendSdkLog(
                            LogLevel.ERROR.value,
                            sdkLogParams,
                            context
                        )
                    }
                })
        } else {
            getAppAuthTokenCallbacks!!.add(callback)
        }
    }

    fun createAnonymousUser() {
        currentUser = User("Anonymous")
    }

    /**
     * A user is created on demand and filled from the map; if that leaves a null or empty userId
     * the user is discarded, so after this call currentUser is either null or has a non-empty id.
     */
    fun saveCurrentUserInfo(userDict: HashMap<String, Any?>) {
        if (currentUser == null) {
            currentUser = User()
        }
        currentUser?.saveUserInfo(userDict)
        if (currentUser?.userId == null || currentUser?.userId == "") {
            currentUser = null
        }
    }

    /**
     * Does nothing when there is no current user.
     */
    fun saveCurrentUserAccountInfo(accountDict: HashMap<String, Any?>) {
        currentUser?.saveAccountInfo(accountDict)
    }

    /**
     * Like the account map variant, this is a no-op without a current user, and a JSONException
     * raised by User propagates to the caller.
     */
    @Throws(JSONException::class)
    fun saveRoomAccountInfo(accountDict: JSONObject) {
        currentUser?.saveRoomAccountInfo(accountDict)
    }

    private fun removeCurrentUser() {
        currentUser = null
    }

    /**
     * Room fields and URL prefixes are not touched, so a new session reuses the same environment.
     */
    fun clearUserSession(context: Context) {
        Storage.removeToken(context)
        removeCurrentUser()
        SocketManager.instance.closeSocket()
        PhotoDataSource.instance.clearPhotoChat()
    }

    companion object {
        /**
         * Holder.INSTANCE is created on first access, and the private constructor leaves it as the
         * only instance, so every caller shares one session.
         */
        val instance: UserSessionManager by lazy { Holder.INSTANCE }
    }

    private object Holder {
        val INSTANCE = UserSessionManager()
    }
}
