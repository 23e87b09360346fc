/*
 * Acts as the single shared entry point for the app's media session. Setup, change checks and
 * reconnects go to either TurnManager or OpenTokManager, chosen by the media service type that
 * SocketNotificationManager reports at the time of the call. The class keeps the session flags and
 * weak references to the overlay views, and it registers three local broadcast receivers in
 * subscribe. Those receivers are unregistered again by finishCallAndCloseRoom or by clearSession.
 * setContext must be called first, because subscribe, both teardowns, switchToScreenMode and the
 * sleep helpers return quietly or do nothing while no live context is held.
 */
package me.garrera.garrera.MediaService

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import java.lang.ref.WeakReference
import me.garrera.garrera.MediaProjectionService
import me.garrera.garrera.MediaService.TURN.TurnManager
import me.garrera.garrera.OpenTok.ChangeRoomListener
import me.garrera.garrera.OpenTok.CloseRoomListener
import me.garrera.garrera.OpenTok.OpenTokManager
import me.garrera.garrera.PhotoDataSource
import me.garrera.garrera.Storage
import me.garrera.garrera.GarreRa
import me.garrera.garrera.model.Meeting
import me.garrera.garrera.model.UserSessionManager
import me.garrera.garrera.network.NetworkManager
import me.garrera.garrera.network.socketManager.LogsToServerSender
import me.garrera.garrera.network.socketManager.SigSocketManager
import me.garrera.garrera.network.socketManager.SocketManager
import me.garrera.garrera.network.socketManager.SocketNotificationManager
import me.garrera.garrera.utils.LocalNotification
import me.garrera.garrera.utils.LogLevel
import me.garrera.garrera.utils.MediaService
import me.garrera.garrera.utils.SessionMode
import me.garrera.garrera.utils.SessionState
import org.jetbrains.anko.runOnUiThread
import org.json.JSONException

/**
 * Holds session state that other components read and write directly through the public flags.
 * Teardown work is posted to the UI thread because it touches views and window flags.
 */
class SessionManager : GarreRaSession {

    companion object {
        val TAG: String = SessionManager::class.java.name

        /**
         * Created lazily on first access through Holder, so every caller of instance shares one
         * object.
         */
        val instance: SessionManager by lazy { SessionManager.Holder.INSTANCE }
    }

    private object Holder {
        val INSTANCE = SessionManager()
    }

    /**
     * Created lazily. It sends the room-close and room-change requests and the SDK debug and error
     * logs.
     */
    private val networkManager: NetworkManager by lazy { NetworkManager() }

    /**
     * Weak references, so a destroyed activity's views are not kept alive. Both teardowns hide the
     * referenced views and then null these fields.
     */
    override var endMeetingButton: WeakReference<ImageButton>? = null
    override var imageView: WeakReference<ImageView>? = null

    override var isSessionStarted = false
    override var isSessionConnected = false
    override var isClosed = false

    override var currentMode: SessionMode = SessionMode.application_sharing
    /**
     * Starts as a non-null Meeting with both values null, not as null.
     */
    override var currentMeeting: Meeting? = Meeting(null, null)

    override var isScreenShare = false
    override var isScreenSharePaused = false
    override var isScreenShareApprove = false
    override var shouldStartNewSession = false
    override var isImageGallery = false
    override var areTosAccepted = false
    override var becomeForegound = false
    override var sessionId: String? = null
    /**
     * Set only by showProperMode: false for a camera-mode-only user, true when the plain video
     * branch is taken.
     */
    var isVideoPublishingEnabled = false

    var changeRoomListener: ChangeRoomListener? = null
    var closeRoomListener: CloseRoomListener? = null

    var activity: Activity? = null
    /**
     * Every method that needs a context reads it through this reference and skips its work when
     * the reference is unset or already cleared.
     */
    internal var context: WeakReference<Context>? = null
    /**
     * These three receivers are null until initReceivers runs. Each teardown sets them back to
     * null after unregistering, so a second teardown does not unregister them twice.
     */
    internal var applicationDidEnterBackground: BroadcastReceiver? = null
    internal var unsubscribe: BroadcastReceiver? = null
    internal var handleNetworkChangedNotification: BroadcastReceiver? = null

    fun setContext(context: Context) {
        this.context = WeakReference(context as Context)
    }

    fun setImageView(imageView: ImageView) { this.imageView = WeakReference(imageView)
    }

    fun setEndMeetingButton(imageButton: ImageButton) { this.endMeetingButton = WeakReference(imageButton)
    }

    /**
     * Asks whichever backend is currently selected whether the given id and token differ from its
     * session. For example, with TURN_SERVER selected, only TurnManager is consulted.
     */
    fun isSessionChanged(sessionId: String, token: String): Boolean {
        if (SocketNotificationManager.instance.mediaServiceType == MediaService.TURN_SERVER) {
            return TurnManager.instance.isSessionChanged(sessionId, token)
        }
        return OpenTokManager.instance.isSessionChanged(sessionId, token)
    }

    /**
     * Records the id before delegating. The network-change receiver and the end-of-meeting log
     * both depend on this field being non-null.
     */
    fun setupSessionWithId(sessionId: String, token: String) {
        this.sessionId = sessionId
        if (SocketNotificationManager.instance.mediaServiceType == MediaService.TURN_SERVER) {
            TurnManager.instance.setupSessionWithId(sessionId, token)
        } else {
            OpenTokManager.instance.setupSessionWithId(sessionId, token)
        }
    }

    /**
     * Delegates to the selected backend and passes on any JSONException it throws.
     */
    @Throws(JSONException::class)
    fun reconnectSession() {
        if (SocketNotificationManager.instance.mediaServiceType == MediaService.TURN_SERVER) {
            TurnManager.instance.reconnectSession()
        } else {
            OpenTokManager.instance.reconnectSession()
        }
    }

    /**
     * initReceivers runs before the context check, so the !! calls below always see fresh
     * receivers. With no context, the receivers are created but never registered.
     */
    override fun subscribe() {
        initReceivers()
        val context = this.context?.get() ?: return
        // Listens for the app-background event, the "unsubscribe" action and
        // "NetworkChangedLocalNotification".
        LocalBroadcastManager.getInstance(context).registerReceiver(applicationDidEnterBackground!!, IntentFilter(LocalNotification.ApplicationBackground.event))
        LocalBroadcastManager.getInstance(context).registerReceiver(unsubscribe!!, IntentFilter("unsubscribe"))
        LocalBroadcastManager.getInstance(context).registerReceiver(handleNetworkChangedNotification!!, IntentFilter("NetworkChangedLocalNotification"))
    }

    fun initReceivers() {
        applicationDidEnterBackground = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The disconnect flag is set even when no session is running. The socket is hidden
                // and closed only while a session is started.
                SocketNotificationManager.instance.shouldHandleDisconnect = true
                if (SessionManager.instance.isSessionStarted) {
                    GarreRa.isInBackground = true
                    SessionManager.instance.isSessionConnected = false
                    SocketManager.instance.sendClientVisible(false)
                    SocketManager.instance.closeSocket()
                }
            }
        }

        unsubscribe = object : BroadcastReceiver() {
            // Despite the action name, this receiver asks SocketManager to handle a return to the
            // foreground.
            override fun onReceive(context: Context?, intent: Intent?) {
                if (context != null) {
                    SocketManager.instance.applicationWillEnterForeground()
                }
            }
        }

        handleNetworkChangedNotification = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Reacts only after setupSessionWithId has stored an id. Because it passes false,
                // only the two sentVideo flags are reset and the room stays open.
                if (sessionId != null) {
                    finishCallAndCloseRoom(false)
                }
            }
        }
    }

    /**
     * With shouldCloseRoom false, only sentVideoAgent and sentVideoSupport are reset. With true,
     * it stops screen sharing, clears the UI, persisted credentials and flags, closes both
     * sockets, unregisters the receivers and asks the server to close the room.
     */
    override fun finishCallAndCloseRoom(shouldCloseRoom: Boolean) {
        val context = context?.get() ?: return
        context.runOnUiThread {
            val activity = GarreRa.currentActivity?.get()
            SocketNotificationManager.instance.sentVideoAgent = false
            SocketNotificationManager.instance.sentVideoSupport = false
            if (shouldCloseRoom) {
                Log.d(TAG, "\n\n********************************* GarreRa session has ENDED *********************************\n\n")
                // Stops the screen-capture service and unbinds it before the screen-share flags
                // are cleared.
                val stopScreenShareIntent = Intent(context, MediaProjectionService::class.java)
                context.stopService(stopScreenShareIntent)
                GarreRa.unBindeMediaProjectionService()
                isScreenShare = false
                isScreenShareApprove = false
                isSessionStarted = false
                shouldStartNewSession = false
                GarreRa.sessionState = SessionState.NotConnected
                imageView?.get()?.visibility = View.GONE
                imageView = null
                endMeetingButton?.get()?.visibility = View.GONE
                endMeetingButton = null
                // The current activity's decor view is needed to reset the screen-share
                // appearance. The reset is skipped when there is no activity or no window.
                var view: View? = null
                if (activity != null) {
                    activity.window?.let {
                        it.decorView?.let {
                            view = it
                        }
                    }
                    if (view != null) {
                        GarreRa.setScreenShareAppearance(false, view)
                    }
                }
                isSessionConnected = false

                // Resets the persisted terms-of-service state, API key and secret, SMS link and
                // token, so the next session starts without stored credentials.
                Storage.saveTosState(context, false)

                Storage.saveApiKeyAndSecret(context, "", "")
                Storage.saveSmsLink(context, null)
                Storage.saveToken(context, "")

                GarreRa.didTryToStartScreenShare = false

                GarreRa.areTosAccepted = false
                areTosAccepted = false

                PhotoDataSource.instance.clearPhotoChat()
                enableSleepingMode()

                // The destroyed-session log must be sent before sessionId is nulled a few lines
                // below, or it would report a null id.
                SocketManager.instance.sendOTSessionDestroyedLog(sessionId, "CUSTOMER_ENDED_THE_MEETING")
                LogsToServerSender.sendEventLogEndedMeeting()

                // Both sockets are closed here. SocketManager is reconnected later, once the
                // server confirms the room is closed.
                SocketManager.instance.closeSocket()
                SigSocketManager.instance.closeSocket()
                sessionId = null
                // Unregisters each receiver that subscribe registered and nulls its field. This
                // stops the network-change receiver from calling back into a finished session.
                applicationDidEnterBackground?.let {
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(it)
                    applicationDidEnterBackground = null
                }
                unsubscribe?.let {
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(it)
                    unsubscribe = null
                }
                handleNetworkChangedNotification?.let {
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(it)
                    handleNetworkChangedNotification = null
                }
                GarreRa.unsubscribe()

                // The room id is captured by let before it is nulled below, so the request still
                // targets the right room. Failure is reported to closeRoomListener and logged as
                // an error.
                UserSessionManager.instance.roomId?.let {
                    networkManager.closeRoomWithID(context, it, object : NetworkManager.Listener {
                        override fun onRequestComplete(response: String) {
                            SocketManager.instance.reconnectSocket()

                            this@SessionManager.context?.get()?.let {
                                val data = mapOf("logBody" to "GarreRa closeRoomWithID method has return with response: $response")
                                networkManager.sendSdkLog(LogLevel.DEBUG.value, data, it)
                            }
                        }

                        override fun onRequestFailed(error: Throwable) {
                            Log.d(TAG, "switchToScreenMode.onRequestFailed: error: $error")
                            closeRoomListener?.onCloseRoomAgentFailed(error)

                            this@SessionManager.context?.get()?.let {
                                val data = mapOf("logBody" to "GarreRa closeRoomWithID method has failed with error: $error")
                                networkManager.sendSdkLog(LogLevel.ERROR.value, data, it)
                            }
                        }
                    })
                }
                UserSessionManager.instance.roomId = null
                UserSessionManager.instance.roomCode = null
            }
        }
    }

    /**
     * A lighter teardown. Unlike finishCallAndCloseRoom, it keeps the screen-share flags, the
     * stored key, secret and token, the accepted-terms flags and the sentVideo flags. It also
     * leaves the signalling socket open, sends no end-of-meeting logs and makes no server request
     * to close the room.
     */
    fun clearSession() {
        val context = context?.get() ?: return
        context.runOnUiThread {
            Log.d(TAG, "\n\n********************************* GarreRa session has CLEARED *********************************\n\n")
            val stopScreenShareIntent = Intent(context, MediaProjectionService::class.java)
            context.stopService(stopScreenShareIntent)
            GarreRa.unBindeMediaProjectionService()
            isSessionStarted = false
            shouldStartNewSession = false
            GarreRa.sessionState = SessionState.NotConnected
            imageView?.get()?.visibility = View.GONE
            imageView = null
            endMeetingButton?.get()?.visibility = View.GONE
            endMeetingButton = null
            isSessionConnected = false

            Storage.saveTosState(context, false)
            Storage.saveSmsLink(context, null)

            GarreRa.didTryToStartScreenShare = false

            PhotoDataSource.instance.clearPhotoChat()
            enableSleepingMode()

            SocketManager.instance.closeSocket()
            applicationDidEnterBackground?.let {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(it)
                applicationDidEnterBackground = null
            }
            unsubscribe?.let {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(it)
                unsubscribe = null
            }
            handleNetworkChangedNotification?.let {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(it)
                handleNetworkChangedNotification = null
            }

            sessionId = null
            UserSessionManager.instance.roomId = null
            UserSessionManager.instance.roomCode = null
        }
    }

    /**
     * Screen and application sharing lead to switchToScreenMode. Any other mode goes to the web
     * view. For example, video mode for a user without camera-only mode reaches the last branch
     * and enables video publishing. The same mode for a camera-only user takes the middle branch
     * and disables it.
     */
    fun showProperMode() {
        val isWebViewOnly = UserSessionManager.instance.currentUser?.cameraModeOnly

        if (currentMode == SessionMode.screen || currentMode == SessionMode.application_sharing) {
            switchToScreenMode()
        } else if (isWebViewOnly == true || currentMode != SessionMode.video) {
            if (isWebViewOnly!!) {
                isVideoPublishingEnabled = false
            }
            switchToWebView()
        } else {
            isVideoPublishingEnabled = true
            switchToWebView()
        }
    }

    /**
     * Purely local: it tells the dashboard, sets the mode to video and marks the agent as
     * notified, without any server request.
     */
    fun switchToWebView() {
        SocketManager.instance.sendPreparingToDashboard(true)
        currentMode = SessionMode.video

        SocketNotificationManager.instance.sentVideoAgent = true
    }

    /**
     * The dashboard message and the sentVideoAgent flag are set before the context check, so they
     * happen even when no context is available. The server receives the current mode's value in
     * upper case.
     */
    fun switchToScreenMode() {
        SocketManager.instance.sendPreparingToDashboard(true)
        SocketNotificationManager.instance.sentVideoAgent = true

        val context = context?.get() ?: return
        networkManager.changeRoomAgent(context, currentMode.value.toUpperCase(), object : NetworkManager.Listener {
            // Only after the server accepts the change is the mode sent to the dashboard and the
            // screen-share screen shown.
            override fun onRequestComplete(response: String) {
                LogsToServerSender.sendEventLogSwitchToScreenChat()

                SocketManager.instance.sendModeToDashboard(currentMode.value)
                showScreenShareScreen()

                val data = mapOf("logBody" to "GarreRa changeRoomAgent to  SCREEN mode method has return with response: $response")
                networkManager.sendSdkLog(LogLevel.DEBUG.value, data, context)
            }

            override fun onRequestFailed(error: Throwable) {
                Log.d(TAG, "switchToScreenMode.onRequestFailed: error: $error")
                changeRoomListener?.onChangeRoomAgentFailed(error)

                val data = mapOf("logBody" to "GarreRa changeRoomAgent method has failed with error: $error")
                networkManager.sendSdkLog(LogLevel.ERROR.value, data, context)
            }
        })
    }

    /**
     * Marks screen sharing as active. While the terms are not accepted, it broadcasts AddScreenTOS
     * locally. Once they are accepted, nothing else happens here.
     */
    fun showScreenShareScreen() {
        isScreenShare = true

        if (!areTosAccepted) {
            val intent = Intent(LocalNotification.AddScreenTOS.event)
            val nonNullContext = context?.get() ?: return
            LocalBroadcastManager.getInstance(nonNullContext).sendBroadcast(intent)
        }
    }

    /**
     * Lets the screen turn off again by clearing the keep-screen-on flag. Both teardowns call it.
     */
    fun enableSleepingMode() {
        // Does nothing when there is no live context or current activity. Flags are changed on the UI
        // thread because they belong to the activity's window.
        context?.get()?.runOnUiThread {
            val activity = GarreRa.currentActivity?.get()
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    /**
     * The counterpart of enableSleepingMode: it keeps the current activity's screen on. It does
     * nothing when the context, the activity reference or the window is missing.
     */
    fun disableSleepingMode() {
        context?.get()?.runOnUiThread {
            GarreRa.currentActivity?.let { activityWeakRef ->
                activityWeakRef.get()?.let {
                    it.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                }
            }
        }
    }
}
