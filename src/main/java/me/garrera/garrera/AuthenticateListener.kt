/*
 * Handles the reply to the authentication request. The body is parsed with Gson into an
 * AuthenticationResponse. A non-null token, while GarreRa still holds a context, marks the session
 * Authenticate, stores the token, tells the AuthListener, sends a debug log to the server and then
 * calls addConnectingFragment with the key. With no token, the listener gets
 * AuthenticationFailedException. A request failure sets the session to NotConnected before
 * anything else.
 */
package me.garrera.garrera

import android.util.Log
import com.google.gson.GsonBuilder
import me.garrera.garrera.network.AuthenticationResponse
import me.garrera.garrera.network.NetworkManager
import me.garrera.garrera.utils.LogLevel
import me.garrera.garrera.utils.SessionState

class AuthenticateListener(
    private val listener: GarreRa.AuthListener,
    private val key: String,
    private val secret: String
) : NetworkManager.Listener {
    override fun onRequestComplete(response: String) {
        val authenticationResponse =
            GsonBuilder().create().fromJson(response, AuthenticationResponse::class.java)
        val token = authenticationResponse.token
        if (token != null) {
            GarreRa.context?.get()?.run {
                GarreRa.sessionState = SessionState.Authenticate
                Log.d(
                    GarreRa.TAG,
                    "GarreRa authenticate method has been return with token: $token"
                )
                // The token is stored before onAuthenticated runs, so the stored token is already
                // present during that callback.
                Storage.saveToken(this, token)
                listener.onAuthenticated()
                GarreRa.networkManager.sendSdkLog(
                    LogLevel.DEBUG.value, mapOf(
                        "logBody" to "GarreRa authenticate method has been return with response: $response",
                        "apiKey" to key
                    ), this
                )
                // This is the last expression of the run block, so its value decides whether the
                // elvis branch below also runs.
                GarreRa.addConnectingFragment(key)
            } ?: apply {
                listener.onAuthenticationFailed(MissingContextException())
            }
        } else {
            listener.onAuthenticationFailed(AuthenticationFailedException())
        }
    }

    override fun onRequestFailed(error: Throwable) {
        GarreRa.sessionState = SessionState.NotConnected
        Log.e(GarreRa.TAG, "GarreRa authenticate method has been failed with ERROR: $error")
        val logBody = mapOf(
            "logBody" to "GarreRa authenticate method has been failed with error: $error",
            "apiKey" to key
        )
        // With no context held, neither the server log nor onAuthenticationFailed happens, so the
        // caller gets no callback for this failure.
        GarreRa.context?.get()?.let {
            GarreRa.networkManager.sendSdkLog(LogLevel.DEBUG.value, logBody, it)
            listener.onAuthenticationFailed(error)
        }
    }
}
