/*
 * Handles the reply to the full-URL-by-guid request in the join flow. It parses the params map,
 * stores the link, and clears the session of whichever media manager matches the socket's media
 * service. When a room is present, it sets GarreRa's shared session state, reports the room,
 * connects and picks a session mode from the sw value. Both OpenTokManager and TurnManager get the
 * same mode and flags. The JoinSessionListener hears of success once per reply, even when params
 * or room are absent. On failure, it shows the session-expired fragment and reports the error.
 */
package me.garrera.garrera

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.GsonBuilder
import me.garrera.garrera.MediaService.TURN.TurnManager
import me.garrera.garrera.OpenTok.OpenTokManager
import me.garrera.garrera.GarreRa.JoinSessionListener
import me.garrera.garrera.GarreRa.TAG
import me.garrera.garrera.GarreRa.addSessionExpiredFragment
import me.garrera.garrera.GarreRa.areTosAccepted
import me.garrera.garrera.GarreRa.cameraModeOnly
import me.garrera.garrera.GarreRa.connectWithRoomID
import me.garrera.garrera.GarreRa.currentActivity
import me.garrera.garrera.GarreRa.isFirstTime
import me.garrera.garrera.GarreRa.networkManager
import me.garrera.garrera.GarreRa.room
import me.garrera.garrera.GarreRa.sessionState
import me.garrera.garrera.GarreRa.shouldShowWaitingForExpert
import me.garrera.garrera.GarreRa.startScreenSharing
import me.garrera.garrera.GarreRa.startingWith
import me.garrera.garrera.model.UserSessionManager
import me.garrera.garrera.network.GetFullUrlWithGuidResponse
import me.garrera.garrera.network.NetworkManager
import me.garrera.garrera.network.socketManager.SocketNotificationManager
import me.garrera.garrera.utils.LocalNotification
import me.garrera.garrera.utils.MediaService
import me.garrera.garrera.utils.SessionMode
import me.garrera.garrera.utils.SessionState

/**
 * Every constructor value comes from the join flow. sdkVersionStatus and newSDKVersion are only
 * forwarded to the listener. previousUrl only decides whether the saved link is cleared on
 * failure.
 */
class FullUrlRequestListener(
    private val aContext: Context,
    private val url: Uri,
    private val guid: String,
    private val sdkVersionStatus: String?,
    private val newSDKVersion: String?,
    private val listener: JoinSessionListener,
    private val previousUrl: String?
) : NetworkManager.Listener {

    override fun onRequestComplete(response: String) {
        // Only the params map of the reply is kept. A null map skips all setup, but the listener
        // callback at the end still runs.
        val getFullUrlWithGuidResponse = GsonBuilder().create()
            .fromJson(response, GetFullUrlWithGuidResponse::class.java).params

        getFullUrlWithGuidResponse?.let{
            Log.d(TAG, "GarreRa getFullUrlWithGuid method has return with parameters: $it")

            // The SMS link and the current SMS link both get the same URL string.
            Storage.saveSmsLink(aContext, url.toString())
            Storage.saveCurrentSmsLink(aContext, url.toString())

            // Only one backend's session is cleared, chosen by the media service type. Any value
            // other than TURN_SERVER clears the OpenTok session.
            if (SocketNotificationManager.instance.mediaServiceType == MediaService.TURN_SERVER) {
                TurnManager.instance.clearSession()
            } else {
                OpenTokManager.instance.clearSession()
            }

            // A room key marks a joinable session. State, room id and cameraModeOnly are set
            // before connectWithRoomID receives them. camera-only counts as true only for the
            // exact string yes.
            if (it["room"] != null) {
                sessionState = SessionState.JoinSession
                room = it["room"] as? String
                Storage.saveRoomId(aContext, room)
                cameraModeOnly = (it["camera-only"] as String) == "yes"

                // The reported-field call does not hold up connecting. Its result is only logged
                // locally and sent as a DEBUG or ERROR SDK log tagged with the guid.
                networkManager.sendReportedField(aContext, room, object : NetworkManager.Listener {
                    override fun onRequestComplete(response: String) {
                        Log.d(TAG, "GarreRa sendReportedField method has return with response: $response")

                        val logData = mapOf(
                            "logBody" to "GarreRa sendReportedField method has return with response: $response",
                            "guid" to guid
                        )
                        networkManager.sendSdkLog("DEBUG", logData, aContext)
                    }

                    override fun onRequestFailed(error: Throwable) {
                        Log.e(TAG, "GarreRa sendReportedField method has failed with error: $error")
                        val logData = mapOf(
                            "logBody" to "GarreRa sendReportedField method has failed with error: $error",
                            "guid" to guid
                        )
                        networkManager.sendSdkLog("ERROR", logData, aContext)
                    }
                })

                // The broadcast intent is built here, but only the video branch adds extras.
                // Screen and application-sharing modes therefore broadcast the bare event.
                val evenIntent = Intent(LocalNotification.CurrentMode.event)
                isFirstTime = true
                shouldShowWaitingForExpert = true
                connectWithRoomID(room, cameraModeOnly)
                // startingWith changes only when sw is a string. Otherwise it keeps its earlier
                // value, and that value chooses the mode below.
                if (it["sw"] != null && it["sw"] is String) {
                    startingWith = it["sw"] as String
                }

                // Without a current activity, no mode is set and nothing is broadcast, although
                // connecting has already begun above.
                currentActivity?.get()?.let{ activity ->
                    when (startingWith) {
                        SessionMode.application_sharing.value -> {
                            OpenTokManager.instance.currentMode = SessionMode.application_sharing.value
                            TurnManager.instance.currentMode = SessionMode.application_sharing.value

                            // With terms accepted, screen-share approval and TOS flags are set on
                            // both managers, the user's terms display is turned off, and sharing
                            // starts at once.
                            if (areTosAccepted) {
                                OpenTokManager.instance.isScreenShareApprove = true
                                TurnManager.instance.isScreenShareApprove = true
                                OpenTokManager.instance.areTOSAccepted = true
                                TurnManager.instance.areTOSAccepted = true
                                UserSessionManager.instance.currentUser?.displayTerms = false
                                startScreenSharing(activity)
                            } else {
                                OpenTokManager.instance.currentMode = SessionMode.application_sharing.value
                                TurnManager.instance.currentMode = SessionMode.application_sharing.value
                            }

                        }
                        // Screen mode only records the mode on both managers; no activity is
                        // launched.
                        SessionMode.screen.value -> {
                            OpenTokManager.instance.currentMode = SessionMode.screen.value
                            TurnManager.instance.currentMode = SessionMode.screen.value
                        }
                        else -> {
                            // Any other or missing sw value falls back to video. GarreRaActivity
                            // starts in a new task with the session URL and mode, and the same
                            // mode and URL go on the broadcast.
                            OpenTokManager.instance.currentMode = SessionMode.video.value
                            TurnManager.instance.currentMode = SessionMode.video.value

                            val intent = Intent(aContext, GarreRaActivity::class.java)
                            intent.putExtra("sessionUrl", url.toString())
                            intent.putExtra("mode", SessionMode.video.value)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                            activity.startActivity(intent)

                            evenIntent.putExtra("mode", SessionMode.video.value)
                            evenIntent.putExtra("url", url)
                        }
                    }

                    LocalBroadcastManager.getInstance(aContext).sendBroadcast(evenIntent)

                }
            }
        }

        // Success carries the new version only when both version strings are non-null. Otherwise
        // the one-argument callback gets the status, which may be null.
        if (sdkVersionStatus != null && newSDKVersion != null) {
            listener.onJoinedSession(sdkVersionStatus, newSDKVersion)
        } else {
            listener.onJoinedSession(sdkVersionStatus)
        }
    }

    override fun onRequestFailed(error: Throwable) {
        Log.d(TAG, "GarreRa getFullUrl error = $error")
        Log.d(TAG, "GarreRa joinSession method has been failed with ERROR CODE: $error")
        // The saved SMS link is cleared only when there is no previous URL.
        previousUrl?:run{
            Storage.saveSmsLink(aContext, null)
        }
        shouldShowWaitingForExpert = false
        addSessionExpiredFragment()
        // The listener gets the error with both other arguments null.
        listener.onJoinedFailed(null, null, error)
    }

}
