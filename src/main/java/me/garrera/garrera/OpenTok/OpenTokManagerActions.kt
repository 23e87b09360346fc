package me.garrera.garrera.OpenTok

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.WindowManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.opentok.android.Publisher
import me.garrera.garrera.GarreRa
import me.garrera.garrera.MediaProjectionService
import me.garrera.garrera.MediaService.TURN.TurnManager
import me.garrera.garrera.MediaService.OpenTok.OpenTokScreenShareCapturer
import me.garrera.garrera.PhotoDataSource
import me.garrera.garrera.Storage
import me.garrera.garrera.model.UserSessionManager
import me.garrera.garrera.network.NetworkManager
import me.garrera.garrera.network.socketManager.LogsToServerSender
import me.garrera.garrera.network.socketManager.SigSocketManager
import me.garrera.garrera.network.socketManager.SocketManager
import me.garrera.garrera.utils.LogLevel
import me.garrera.garrera.utils.SessionMode
import me.garrera.garrera.utils.SessionState

/**
 * Publishes the screen of the given activity into the connected session.
 */
internal class PublishScreenAction(private val activity: Activity?, private val manager: OpenTokManager) : (Context) -> Unit {
    override fun invoke(context: Context) {
        val session = manager.session ?: return
        manager.screenCapture = OpenTokScreenShareCapturer().also { it.activity = activity }
        val publisher = Publisher.Builder(context).name("MOBILE_CLIENT_VIDEO_STREAM").capturer(manager.screenCapture).build()
        publisher.setPublisherListener(manager)
        manager.screenPublisher = publisher
        session.publish(publisher)
    }
}

internal object EnableSleepingModeAction : (Context) -> Unit {
    override fun invoke(context: Context) {
        GarreRa.currentActivity?.get()?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}

internal object DisableSleepingModeAction : (Context) -> Unit {
    override fun invoke(context: Context) {
        GarreRa.currentActivity?.get()?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}

/**
 * The application came back to the foreground.
 */
internal class UnsubscribeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        GarreRa.sendLog(mapOf("logBody" to "GarreRa OpenTok application return to foreground"))
        SocketManager.instance.applicationWillEnterForeground()
    }
}

/**
 * The agent rejected streams: the screen is published again while a sharing mode is on.
 */
internal class HandleRejectedStreamsUpdated : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        OpenTokManager.instance.stopPublishing()
        OpenTokManager.instance.doPublish()
    }
}

/**
 * Answer of a room change to SCREEN or APPLICATION_SHARING.
 */
internal open class ScreenModeRoomListener(private val context: Context, private val manager: OpenTokManager,
                                           private val mode: SessionMode = SessionMode.screen) : NetworkManager.Listener {
    override fun onRequestComplete(response: String) {
        if (mode == SessionMode.screen) LogsToServerSender.sendEventLogSwitchToScreenChat() else LogsToServerSender.sendEventLogSwitchToApplicationSharinChat()
        SocketManager.instance.sendModeToDashboard(mode.value)
        manager.showScreenShareScreen()
        manager.changeRoomListener?.onChangeRoomAgent()
        manager.networkManager.sendSdkLog(LogLevel.DEBUG.value, mapOf("logBody" to "GarreRa changeRoomAgent to ${mode.value} has return with response: $response"), context)
    }

    override fun onRequestFailed(error: Throwable) {
        manager.changeRoomListener?.onChangeRoomAgentFailed(error)
        manager.networkManager.sendSdkLog(LogLevel.ERROR.value, mapOf("logBody" to "GarreRa changeRoomAgent method has failed with error: $error"), context)
    }
}

internal class ApplicationSharingRoomListener(context: Context, manager: OpenTokManager) :
    ScreenModeRoomListener(context, manager, SessionMode.application_sharing)

/**
 * Local teardown of the session, shared by clearSession and finishCallAndCloseRoom(true).
 */
internal open class ClearSessionAction(private val context: Context, private val manager: OpenTokManager) : (Context) -> Unit {
    override fun invoke(uiContext: Context) {
        context.stopService(Intent(context, MediaProjectionService::class.java))
        GarreRa.unBindeMediaProjectionService()
        manager.stopPublishing()
        manager.session?.disconnect()
        manager.session = null
        manager.shouldStartNewSession = false
        manager.isSessionConnected = false
        GarreRa.sessionState = SessionState.NotConnected
        manager.imageView?.get()?.visibility = View.GONE
        manager.imageView = null
        manager.endMeetingButton?.get()?.visibility = View.GONE
        manager.endMeetingButton = null
        GarreRa.didTryToStartScreenShare = false
        GarreRa.areTosAccepted = false
        manager.areTOSAccepted = false
        Storage.saveTosState(context, false)
        Storage.saveSmsLink(context, null)
        PhotoDataSource.instance.clearPhotoChat()
        manager.enableSleepingMode()
        SocketManager.instance.closeSocket()
        SigSocketManager.instance.closeSocket()
        val broadcasts = LocalBroadcastManager.getInstance(context)
        manager.applicationDidEnterBackground?.let { broadcasts.unregisterReceiver(it) }
        manager.applicationDidEnterBackground = null
        manager.unsubscribe?.let { broadcasts.unregisterReceiver(it) }
        manager.unsubscribe = null
        manager.handleNetworkChangedNotification?.let { broadcasts.unregisterReceiver(it) }
        manager.handleNetworkChangedNotification = null
    }
}

/**
 * Ends the call: with shouldCloseRoom the room is closed on the server and the session torn down,
 * otherwise the session is restored.
 */
internal class FinishCallAndCloseRoomAction(private val context: Context, private val manager: OpenTokManager,
                                            private val shouldCloseRoom: Boolean) : ClearSessionAction(context, manager) {
    override fun invoke(uiContext: Context) {
        if (!shouldCloseRoom) {
            manager.tryToRestoreSession()
            return
        }
        val sessionId = manager.session?.sessionId
        manager.isScreenShare = false
        manager.isScreenShareApprove = false
        manager.isSessionStarted = false
        // joining set both services' flags; a later authenticate for the same link must not take it as running
        TurnManager.instance.isSessionStarted = false
        GarreRa.currentActivity?.get()?.window?.decorView?.let { GarreRa.setScreenShareAppearance(false, it) }
        SocketManager.instance.sendOTSessionDestroyedLog(sessionId, "CUSTOMER_ENDED_THE_MEETING")
        LogsToServerSender.sendEventLogEndedMeeting()
        super.invoke(uiContext)
        // only the end drops the sign-in: clearSession also runs when a new session is joined, after authenticate
        Storage.saveApiKeyAndSecret(context, "", "")
        Storage.saveToken(context, "")
        GarreRa.unsubscribe()
        UserSessionManager.instance.roomId?.let { id ->
            manager.networkManager.closeRoomWithID(context, id, object : NetworkManager.Listener {
                override fun onRequestComplete(response: String) {
                    manager.closeRoomListener?.onCloseRoomAgent()
                }

                override fun onRequestFailed(error: Throwable) {
                    manager.closeRoomListener?.onCloseRoomAgentFailed(error)
                }
            })
        }
        UserSessionManager.instance.roomId = null
        UserSessionManager.instance.roomCode = null
    }
}
