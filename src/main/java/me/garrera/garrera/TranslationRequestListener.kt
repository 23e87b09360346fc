/*
 * Handles the translation reply in the join flow. It saves the dictionary and branding assets that
 * the exit dialog later reads, logs the reply to the server, then calls getFullUrl. Success and
 * failure both continue to getFullUrl, so a failed translation only leaves the stored texts and
 * branding as they were.
 */
package me.garrera.garrera

import android.content.Context
import android.net.Uri
import android.util.Log
import com.google.gson.GsonBuilder
import me.garrera.garrera.GarreRa.JoinSessionListener
import me.garrera.garrera.GarreRa.TAG
import me.garrera.garrera.GarreRa.getFullUrl
import me.garrera.garrera.GarreRa.networkManager
import me.garrera.garrera.model.TranslationResponse
import me.garrera.garrera.network.NetworkManager
import me.garrera.garrera.utils.LogLevel

class TranslationRequestListener(
    private val aContext: Context,
    private val guid: String,
    private val url: Uri,
    private val previousUrl: String?,
    private val listener: JoinSessionListener,
    private val sdkVersionStatus: String?,
    private val newSDKVersion: String?
) : NetworkManager.Listener {

    override fun onRequestComplete(response: String) {
        Log.d(TAG, "GarreRa getTranslation method has return with response: $response")

        val transactionResponse = GsonBuilder().create()
            .fromJson(response, TranslationResponse::class.java)
        // Each part is saved only when present, so a reply without translations or assets keeps
        // whatever was stored before.
        transactionResponse.language?.translations?.let {
            Storage.saveDictionary(aContext, it)
        }

        transactionResponse.branding?.assets?.let {
            Storage.saveBrandingAssets(aContext, it)
        }

        val logData = mapOf(
            "logBody" to "GarreRa getTranslation method has return with response: $response",
            "guid" to guid
        )
        networkManager.sendSdkLog(LogLevel.DEBUG.value, logData, aContext)

        // getFullUrl is called only after both saves, so the new dictionary and branding are
        // stored before the full-URL step runs.
        getFullUrl(aContext, guid, url, previousUrl, listener, sdkVersionStatus, newSDKVersion)

    }

    override fun onRequestFailed(error: Throwable) {
        Log.e(TAG, "GarreRa getTranslation method has failed with error: $error")
        val logData = mapOf(
            "logBody" to "GarreRa getTranslation method has failed with error: $error",
            "guid" to guid
        )
        networkManager.sendSdkLog(LogLevel.ERROR.value, logData, aContext)
        // On failure, joining still goes on through getFullUrl, with the same arguments except
        // newSDKVersion.
        getFullUrl(aContext, guid, url, previousUrl, listener, sdkVersionStatus)
    }

}
