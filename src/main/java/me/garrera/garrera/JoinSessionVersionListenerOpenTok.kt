/*
 * Handles the reply to the version check made before joining a session. The response JSON is
 * parsed with Gson into a VersionResponse, the result is logged through GarreRa.networkManager,
 * and the status then decides how the join goes on. A valid or deprecated status continues through
 * GarreRa.getTranslation, with the status and, for deprecated, the new version. An invalid status
 * reports failure to the join listener and removes the connecting fragment. The constructor holds
 * the join arguments so that each callback can pass them on unchanged.
 */
package me.garrera.garrera

import android.content.Context
import android.net.Uri

import com.google.gson.GsonBuilder

import me.garrera.garrera.model.VersionResponse
import me.garrera.garrera.network.NetworkManager
import me.garrera.garrera.utils.LogLevel
import me.garrera.garrera.utils.VersionStatus

internal class JoinSessionVersionListenerOpenTok(
    private val aContext: Context,
    private val guid: String,
    private val previousUrl: String,
    private val theme: String,
    private val urlInlined: Uri,
    private val listenerInlined: GarreRa.JoinSessionListener
) : NetworkManager.Listener {

    override fun onRequestComplete(response: String) {
        // Gson uses default settings here, so fields absent from the JSON stay null; the log below
        // puts placeholder text in their place.
        val gson = GsonBuilder().create()
        val versionResponse = gson.fromJson(response, VersionResponse::class.java)

        // GarreRa.context must be set and still refer to a live object, or the !! throws before
        // any branch below runs.
        GarreRa.networkManager.sendSdkLog(
            LogLevel.DEBUG.value, mapOf(
            "logBody" to "GarreRa get Version Check method has returned with Success:",
                "versionStatus" to (versionResponse.versionStatus ?: "No versionStatus found"),
                "sdkVersion" to (versionResponse.newVersion ?: "No sdkVersion found")
        ),
            GarreRa.context!!.get()!!
        )

        // A status matching none of the three values, including a missing one, continues the join
        // without a version status, as a failed version check does.
        when {
            // A valid status continues the join and passes the matched status string on.
            versionResponse.versionStatus == VersionStatus.VALID.value ->
                GarreRa.getTranslation(
                    aContext,
                    guid,
                    urlInlined,
                    previousUrl,
                    theme,
                    listenerInlined,
                    versionResponse.versionStatus!!
                )
            // An invalid version ends the join here: the listener receives the status and the
            // newer version, and getTranslation is never called.
            versionResponse.versionStatus == VersionStatus.INVALID.value -> {
                listenerInlined.onJoinedFailed(
                    versionResponse.versionStatus,
                    versionResponse.newVersion
                )
                // Runs after the listener is notified, so the connecting fragment is removed only
                // once the failure has been reported.
                GarreRa.removeConnectingFragment()
            }
            // Deprecated differs from valid only in also passing newVersion to getTranslation.
            versionResponse.versionStatus == VersionStatus.DEPRECATED.value ->
                GarreRa.getTranslation(
                    aContext,
                    guid,
                    urlInlined,
                    previousUrl,
                    theme,
                    listenerInlined,
                    versionResponse.versionStatus!!,
                    versionResponse.newVersion
                )
            else ->
                GarreRa.getTranslation(
                    aContext,
                    guid,
                    urlInlined,
                    previousUrl,
                    theme,
                    listenerInlined
                )
        }
    }

    /**
     * When the request fails, the error is logged and not treated as a rejection.
     */
    override fun onRequestFailed(error: Throwable) {
        GarreRa.networkManager.sendSdkLog(
            LogLevel.DEBUG.value, mapOf(
                "logBody" to "GarreRa get Version Check method has returned with Failure:",
                "error" to error.toString()
            )
            , GarreRa.context!!.get()!!
        )
        // This uses the same call as the unmatched-status branch, with no status or version.
        GarreRa.getTranslation(
            aContext,
            guid,
            urlInlined,
            previousUrl,
            theme,
            listenerInlined
        )
    }
}
