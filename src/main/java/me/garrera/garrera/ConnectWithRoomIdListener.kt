/*
 * Listener for the connectWithRoomID request that only logs and changes no state. Success and
 * failure each go to Logcat and to the server through sendSdkLog, tagged with the roomId. Success
 * is logged at DEBUG level and failure at ERROR.
 */
package me.garrera.garrera

import android.content.Context
import android.util.Log
import me.garrera.garrera.network.NetworkManager
import me.garrera.garrera.utils.LogLevel

/**
 * The context given here is the one every sendSdkLog call below uses, so it must outlive the
 * request.
 */
internal class ConnectWithRoomIdListener(val context: Context, val roomId: String) :
    NetworkManager.Listener {

    override fun onRequestComplete(response: String) {
        Log.d(
            GarreRa.TAG,
            "GarreRa connectWithRoomID method has been returned with response: $response"
        )
        GarreRa.networkManager.sendSdkLog(
            LogLevel.DEBUG.value, mapOf(
                "logBody" to "GarreRa sendUserAgent method has been returned with response: $response",
                "roomId" to roomId
            ), context
        )

    }

    override fun onRequestFailed(error: Throwable) {
        Log.e(GarreRa.TAG, "GarreRa connectWithRoomID method has been returned with error: $error")
        GarreRa.networkManager.sendSdkLog(
            LogLevel.ERROR.value, mapOf(
                "logBody" to "GarreRa sendUserAgent method has been returned with error: $error",
                "roomId" to roomId
            ), context
        )
    }
}
