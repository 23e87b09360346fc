/*
 * Parses the subdomains reply into UserSessionManager's frontend-to-API map. It then sends a debug
 * or error SDK log tagged with the API key, using GarreRa's held context.
 */
package me.garrera.garrera

import android.util.Log
import com.google.gson.GsonBuilder
import me.garrera.garrera.GarreRa.TAG
import me.garrera.garrera.GarreRa.context
import me.garrera.garrera.GarreRa.networkManager
import me.garrera.garrera.model.UserSessionManager
import me.garrera.garrera.network.NetworkManager
import me.garrera.garrera.network.SubdomainsResponse
import me.garrera.garrera.utils.LogLevel

class SubdomainsRequestListener(
    private val apiKey: String,
    private val apiSecret: String
) : NetworkManager.Listener {

    override fun onRequestComplete(response: String) {
        val subdomainsResponse = GsonBuilder().create()
            .fromJson(response, SubdomainsResponse::class.java)
        // A reply without subdomains leaves the existing map untouched.
        subdomainsResponse.subdomains?.let {
            UserSessionManager.instance.frontendToApiMap = it
        }

        // The server log is sent only while GarreRa's context reference still yields a Context;
        // otherwise the result goes unreported.
        context?.get()?.let {
            val logData = mapOf(
                "logBody" to "GarreRa getSubdomains method has been returned with response: $response",
                "apiKey" to apiKey
            )
            networkManager.sendSdkLog(LogLevel.DEBUG.value, logData, it)
        }

    }

    override fun onRequestFailed(error: Throwable) {
        // The local log is written even when there is no context to send the server log with.
        Log.d(TAG, error.toString())

        context?.get()?.let {
            val logData = mapOf(
                "logBody" to "GarreRa authenticate method has been failed with error: $error",
                "apiKey" to apiKey
            )
            networkManager.sendSdkLog(LogLevel.ERROR.value, logData, it)
        }

    }


}
